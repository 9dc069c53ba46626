/*
 * Binds a song to the add callback; invoking it with a playlist id passes that id plus song.id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class AddSongToPlaylistAction(
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val song: Song
) : (String) -> Unit {

    override fun invoke(playlistId: String) {
        onAddSongToPlaylist(playlistId, song.id)
    }
}
