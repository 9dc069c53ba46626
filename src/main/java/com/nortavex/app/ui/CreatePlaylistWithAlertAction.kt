/*
 * Adapts playlist creation into a function object that takes a name and returns the Boolean from
 * createPlaylistWithAlert, passing along the current UI state and the shared alert state.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

internal class CreatePlaylistWithAlertAction(
    private val uiState: PlayerUiState,
    private val onCreatePlaylist: (String) -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean =
        createPlaylistWithAlert(uiState, onCreatePlaylist, transientAlertState, name)
}
