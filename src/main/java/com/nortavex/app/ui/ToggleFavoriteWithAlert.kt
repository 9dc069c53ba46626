package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

/**
 * uiState is the state before the toggle, so a song already among the favorites is being removed.
 */
internal fun toggleFavoriteWithAlert(
    uiState: PlayerUiState,
    onToggleFavorite: (Long) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    songId: Long,
) {
    val wasFavorite = songId in uiState.favoriteSongIds
    onToggleFavorite(songId)
    showTransientAlert(
        transientAlertState,
        if (wasFavorite) "Se quitó de favoritos" else "Se agregó a favoritos",
    )
}
