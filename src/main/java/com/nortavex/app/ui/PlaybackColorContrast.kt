/*
 * Darkens a color until white on it meets a contrast ratio. It converts sRGB channels to linear
 * light, weights them into relative luminance, then binary-searches a 16-bit scale applied to all
 * three channels.
 */
package com.nortavex.app.ui

import kotlin.math.pow

/** Darkens a color toward black until white on top of it reaches the requested contrast. */
internal fun whitePlaybackArgb(argb: Int, minimumContrast: Double = 6.5): Int {
    require(minimumContrast.isFinite() && minimumContrast in 1.0..21.0) {
        "White contrast must be finite and between 1 and 21"
    }

    val opaqueArgb = argb or 0xFF000000.toInt()
    // The ratio (1.05)/(L+0.05) ≥ c rearranges to L ≤ 1.05/c − 0.05. For the default 6.5, this
    // gives about 0.1115. At 21, it gives 0, so scale 0 (black) always qualifies.
    val maximumBackgroundLuminance = 1.05 / minimumContrast - 0.05
    if (playbackLuminance(opaqueArgb) <= maximumBackgroundLuminance) return opaqueArgb

    val red = opaqueArgb ushr 16 and 0xFF
    val green = opaqueArgb ushr 8 and 0xFF
    val blue = opaqueArgb and 0xFF
    var low = 0
    var high = 65_535
    while (low < high) {
        // Rounding the midpoint up keeps low moving on every step. The loop ends at the largest
        // scale whose luminance still fits.
        val candidate = (low + high + 1) / 2
        val candidateLuminance = playbackLuminance(scaleWhiteArgb(red, green, blue, candidate))
        if (candidateLuminance <= maximumBackgroundLuminance) low = candidate else high = candidate - 1
    }
    return scaleWhiteArgb(red, green, blue, low)
}

/**
 * Integer division truncates each channel. Scale 65,535 keeps it unchanged.
 */
private fun scaleWhiteArgb(red: Int, green: Int, blue: Int, scale: Int): Int =
    (red * scale / 65_535 shl 16) or 0xFF000000.toInt() or
        (green * scale / 65_535 shl 8) or (blue * scale / 65_535)

private fun playbackLuminance(argb: Int): Double =
    0.2126 * playbackLinearChannel(argb ushr 16 and 0xFF) +
        0.7152 * playbackLinearChannel(argb ushr 8 and 0xFF) +
        0.0722 * playbackLinearChannel(argb and 0xFF)

private fun playbackLinearChannel(component: Int): Double {
    val normalized = component / 255.0
    return if (normalized <= 0.04045) normalized / 12.92 else ((normalized + 0.055) / 1.055).pow(2.4)
}
