package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource

internal class PlayQueuedSongAction(
    private val onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
    private val song: Song,
    private val playlistSongs: List<Song>,
    private val selectedPlaylist: MusicPlaylist
) : () -> Unit {

    override fun invoke() {
        // The whole playlistSongs list becomes the queue, tagged as a playlist source with the
        // playlist id captured at construction.
        onPlayQueuedSong(
            song,
            playlistSongs,
            PlaybackQueueSource.Playlist,
            selectedPlaylist.id
        )
    }
}
