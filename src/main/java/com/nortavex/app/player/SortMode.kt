/*
 * Song ordering choices, each paired with a Spanish label string.
 */
package com.nortavex.app.player

enum class SortMode(val label: String) {
    Recent("Recientes"),
    Title("Título")
}
