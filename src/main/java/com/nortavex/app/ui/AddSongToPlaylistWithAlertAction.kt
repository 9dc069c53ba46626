/*
 * Wraps a playlist-add callback as a reusable function object whose calls go through
 * addSongToPlaylistWithAlert, together with the shared transient alert state.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal class AddSongToPlaylistWithAlertAction(
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) : (String, Long) -> Unit {
    override fun invoke(playlistId: String, songId: Long) {
        addSongToPlaylistWithAlert(onAddSongToPlaylist, transientAlertState, playlistId, songId)
    }
}
