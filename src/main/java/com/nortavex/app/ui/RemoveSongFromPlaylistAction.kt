/*
 * Binds a playlist and a song to the remove callback; invoking it passes selectedPlaylist.id and
 * then song.id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

internal class RemoveSongFromPlaylistAction(
    private val onRemoveSongFromPlaylist: (String, Long) -> Unit,
    private val selectedPlaylist: MusicPlaylist,
    private val song: Song
) : () -> Unit {

    override fun invoke() {
        onRemoveSongFromPlaylist(selectedPlaylist.id, song.id)
    }
}
