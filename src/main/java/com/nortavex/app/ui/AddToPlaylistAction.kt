/*
 * Wraps a song so a playlist picker passes only a playlist id; invoking sends both ids onward.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class AddToPlaylistAction(
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val song: Song,
) : (String) -> Unit {
    override fun invoke(playlistId: String) {
        onAddSongToPlaylist(playlistId, song.id)
    }
}
