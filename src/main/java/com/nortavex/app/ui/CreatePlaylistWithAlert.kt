package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.cleanPlaylistName
import com.nortavex.app.player.PlayerUiState

/**
 * Checks the name the way the create dialog does (a visible name, no duplicate after
 * normalizedSearchText) before creating; returns false, with the reason as the alert, when it
 * creates nothing. createdAlert opens the alert that names the new playlist.
 */
internal fun createPlaylistWithAlert(
    uiState: PlayerUiState,
    onCreatePlaylist: (String) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    name: String,
    createdAlert: String = "Playlist creada",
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
    onCreatePlaylist(cleanName)
    showTransientAlert(transientAlertState, "$createdAlert: $cleanName")
    return true
}
