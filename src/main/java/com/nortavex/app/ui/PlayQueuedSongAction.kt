package com.nortavex.app.ui

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource

/**
 * Binds one song to its queue context, so a tap plays it within playableSongs.
 */
private class PlayQueuedSongAction(
    private val onPlayQueuedSong: (
        Song,
        List<Song>,
        PlaybackQueueSource,
        String,
    ) -> Unit,
    private val song: Song,
    private val playableSongs: List<Song>,
    private val playbackSource: PlaybackQueueSource,
    private val playbackSourceKey: String,
) : () -> Unit {
    override fun invoke() {
        onPlayQueuedSong(song, playableSongs, playbackSource, playbackSourceKey)
    }
}
