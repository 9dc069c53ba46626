/*
 * Binds a playlist to the delete callback; invoking it passes that playlist's id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist

internal class DeletePlaylistAction(
    private val onDeletePlaylist: (String) -> Unit,
    private val playlist: MusicPlaylist
) : () -> Unit {

    override fun invoke() {
        onDeletePlaylist(playlist.id)
    }
}
