/*
 * Holds one transition's configuration as an immutable value with defaults; sanitized returns a
 * copy with each field kept in range.
 */
package com.nortavex.app.player


data class MixTransitionSettings(
    val mode: MixTransitionMode = MixTransitionMode.Automatic,
    val durationMs: Long = 8_000L,
    val outgoingStartMs: Long? = null,
    val incomingStartMs: Long? = null,
    val syncEnabled: Boolean = true,
    val effect: AutoDjEffect = AutoDjEffect.BassSwap,
    val intensity: Float = 0.5f,
    val outgoingVolume: Float = 1f,
    val incomingVolume: Float = 1f,
    val outgoingEq: MixEq = MixEq(),
    val incomingEq: MixEq = MixEq(),
) {
    /**
     * Copies rather than mutates: durationMs 30_000 becomes 24_000 and 500 becomes 1_000, a
     * negative start becomes 0 while null stays null, and floats go through coerceFiniteIn with a
     * range and fallback.
     */
    fun sanitized(): MixTransitionSettings = copy(
        durationMs = durationMs.coerceIn(1_000L, 24_000L),
        outgoingStartMs = outgoingStartMs?.coerceAtLeast(0L),
        incomingStartMs = incomingStartMs?.coerceAtLeast(0L),
        intensity = intensity.coerceFiniteIn(0f, 1f, 0.5f),
        outgoingVolume = outgoingVolume.coerceFiniteIn(0f, 1f, 1f),
        incomingVolume = incomingVolume.coerceFiniteIn(0f, 1f, 1f),
        outgoingEq = outgoingEq.sanitized(),
        incomingEq = incomingEq.sanitized(),
    )
}
