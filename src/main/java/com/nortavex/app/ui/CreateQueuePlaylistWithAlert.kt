package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

/**
 * Another name for createPlaylistFromQueueWithAlert.
 */
internal fun createQueuePlaylistWithAlert(
    uiState: PlayerUiState,
    onCreatePlaylistFromQueue: (String) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    name: String,
): Boolean = createPlaylistFromQueueWithAlert(
    uiState = uiState,
    onCreatePlaylistFromQueue = onCreatePlaylistFromQueue,
    transientAlertState = transientAlertState,
    name = name,
)
