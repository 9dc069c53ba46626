/*
 * Turns toggleFavoriteWithAlert into a callback that needs only a song id.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

/**
 * The player state, toggle handler and alert state are captured here and reused on every call.
 */
internal fun ToggleFavoriteWithAlertForBrowse(
    uiState: PlayerUiState,
    onToggleFavorite: (Long) -> Unit,
    transientAlertState: MutableState<TransientAlert?>
): (Long) -> Unit = { songId -> toggleFavoriteWithAlert(uiState, onToggleFavorite, transientAlertState, songId) }
