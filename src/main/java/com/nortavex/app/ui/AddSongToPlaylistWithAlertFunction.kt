package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Forwards the playlist id and song id unchanged with the captured alert state.
 */
internal class AddSongToPlaylistWithAlertFunction(
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (String, Long) -> Unit {
    override fun invoke(playlistId: String, songId: Long) = addSongToPlaylistWithAlert(onAddSongToPlaylist, transientAlert, playlistId, songId)
}
