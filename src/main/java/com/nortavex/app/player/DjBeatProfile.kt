/*
 * Tempo, detection confidence and first-beat time for one analysed window.
 */
package com.nortavex.app.player

data class DjBeatProfile(
    val bpm: Float,
    val confidence: Float,
    val firstBeatMs: Double,
    val analyzedStartMs: Long,
    val analyzedEndMs: Long,
)
