/*
 * Pairs the player UI state, the onToggleFavorite callback and the alert holder, so a single Long
 * is enough to call toggleFavoriteWithAlert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

internal class ToggleFavoriteWithAlertFunction(
    private val uiState: PlayerUiState,
    private val onToggleFavorite: (Long) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (Long) -> Unit {
    /**
     * uiState is a val, so each call passes the PlayerUiState given at construction.
     */
    override fun invoke(song: Long) = toggleFavoriteWithAlert(uiState, onToggleFavorite, transientAlert, song)
}
