/*
 * Holds auto-mix settings; sanitized snaps beats to 8, 16 or 32, else 16, and clamps intensity to
 * 0–1, using 0.5 when it is NaN or infinite.
 */
package com.nortavex.app.player

data class AutoDjSettings(
    val beats: Int = 16,
    val effect: AutoDjEffect = AutoDjEffect.BassSwap,
    val intensity: Float = 0.5f,
    val syncEnabled: Boolean = true
) {
    fun sanitized(): AutoDjSettings = copy(
        beats = beats.takeIf { it in listOf(8, 16, 32) } ?: 16,
        intensity = if (intensity.isFinite()) intensity.coerceIn(0f, 1f) else 0.5f
    )
}
