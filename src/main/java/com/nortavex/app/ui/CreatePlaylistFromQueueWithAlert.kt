package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

/**
 * Saves the queue as a new playlist under the name rules of createPlaylistWithAlert; returns false,
 * with the reason as the alert, when it saves nothing.
 */
internal fun createPlaylistFromQueueWithAlert(
    uiState: PlayerUiState,
    onCreatePlaylistFromQueue: (String) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    name: String,
): Boolean = createPlaylistWithAlert(
    uiState = uiState,
    onCreatePlaylist = onCreatePlaylistFromQueue,
    transientAlertState = transientAlertState,
    name = name,
    createdAlert = "Fila guardada como playlist",
)
