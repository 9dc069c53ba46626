/*
 * Repeat options, each paired with a Spanish label string.
 */
package com.nortavex.app.player

enum class RepeatSetting(val label: String) {
    Off("Sin repetir"),
    One("Repetir una"),
    All("Repetir lista")
}
