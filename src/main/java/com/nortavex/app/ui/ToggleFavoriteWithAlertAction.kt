/*
 * Function object that toggles a song's favorite status by song id through
 * toggleFavoriteWithAlert, which also receives the captured UI state and alert state.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

internal class ToggleFavoriteWithAlertAction(
    private val uiState: PlayerUiState,
    private val onToggleFavorite: (Long) -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) : (Long) -> Unit {
    override fun invoke(songId: Long) {
        toggleFavoriteWithAlert(uiState, onToggleFavorite, transientAlertState, songId)
    }
}
