/*
 * Lists three mixing modes, each with its own display label.
 */
package com.nortavex.app.player

enum class DjMixMode(val label: String) {
    Classic("Clásico"),
    Expert("Experto"),
    AutoDj("Auto DJ"),
}
