/*
 * Saved queue, current song, position and mode, with the queue's origin defaulting to Songs.
 */
package com.nortavex.app.player

data class PlaybackSessionSnapshot(
    val queueIds: List<Long>,
    val currentSongId: Long,
    val positionMs: Long,
    val playbackMode: PlaybackMode?,
    val source: PlaybackQueueSource = PlaybackQueueSource.Songs,
    val sourceKey: String? = null
)
