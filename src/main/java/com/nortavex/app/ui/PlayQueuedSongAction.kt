/*
 * Captures a song together with its queue context, so invoking starts that song within the given
 * list, source and key.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource

internal class PlayQueuedSongAction(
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
    /**
     * Playlist shortcut: the source is fixed to PlaybackQueueSource.Playlist and the key is the
     * playlist's id, so playlist rows need not supply either.
     */
    constructor(
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        song: Song,
        playlistSongs: List<Song>,
        selectedPlaylist: MusicPlaylist,
    ) : this(onPlayQueuedSong, song, playlistSongs, PlaybackQueueSource.Playlist, selectedPlaylist.id)

    override fun invoke() {
        onPlayQueuedSong(song, playableSongs, playbackSource, playbackSourceKey)
    }
}
