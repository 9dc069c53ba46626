package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.cleanPlaylistName
import com.nortavex.app.player.PlayerUiState

/**
 * Saves the queue as a new playlist under the same name rules as createPlaylistWithAlert; returns
 * false, with the reason as the alert, when it saves nothing.
 */
internal fun createPlaylistFromQueueWithAlert(
    uiState: PlayerUiState,
    onCreatePlaylistFromQueue: (String) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    name: String,
): Boolean {
    val cleanName = cleanPlaylistName(name)
    if (cleanName == null) {
        showTransientAlert(transientAlertState, "Escribe un nombre para la playlist")
        return false
    }
    val normalizedName = cleanName.normalizedSearchText()
    if (uiState.playlists.any { it.name.normalizedSearchText() == normalizedName }) {
        showTransientAlert(transientAlertState, "Ya existe una playlist con ese nombre")
        return false
    }
    onCreatePlaylistFromQueue(cleanName)
    showTransientAlert(transientAlertState, "Fila guardada como playlist: $cleanName")
    return true
}
