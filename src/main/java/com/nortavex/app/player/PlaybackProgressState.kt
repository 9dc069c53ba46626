package com.nortavex.app.player

/** Tiempo de reproducción real. */
data class PlaybackProgressState(
    val durationMs: Long = 0L,
    val positionMs: Long = 0L
)
