package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Adds the song and confirms it. A song already in the playlist stays once, as the playlist rules
 * keep it.
 */
internal fun addSongToPlaylistWithAlert(
    onAddSongToPlaylist: (String, Long) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    playlistId: String,
    songId: Long,
) {
    onAddSongToPlaylist(playlistId, songId)
    showTransientAlert(transientAlertState, "Se agregó a la playlist")
}
