/*
 * Enumerates the transition effect choices, each carrying a display label string.
 */
package com.nortavex.app.player

enum class AutoDjEffect(val label: String) {
    None("Suave"),
    BassSwap("Cambio de graves"),
    FilterSweep("Filtro"),
    EchoOut("Eco de salida")
}
