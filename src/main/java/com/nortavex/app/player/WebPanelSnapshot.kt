package com.nortavex.app.player

import com.nortavex.app.data.Song

data class WebPanelSnapshot(
    val isConnected: Boolean,
    val song: Song?,
    val currentPositionMs: Long,
    val durationMs: Long,
    val playbackMode: PlaybackMode,
    val queue: List<Song>,
    val recent: List<Song>,
)
