/*
 * Wraps toggleFavoriteWithAlert as a single-argument callback keyed by song id.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

/**
 * Every call forwards its song id with the player state, toggle handler and alert state captured
 * here.
 */
internal fun ToggleFavoriteWithAlertForCollection(
    uiState: PlayerUiState,
    onToggleFavorite: (Long) -> Unit,
    transientAlertState: MutableState<TransientAlert?>
): (Long) -> Unit = { songId -> toggleFavoriteWithAlert(uiState, onToggleFavorite, transientAlertState, songId) }
