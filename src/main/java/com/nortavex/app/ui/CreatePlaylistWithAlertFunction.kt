/*
 * Packages the player UI state, the onCreatePlaylist callback and the alert holder as a (String)
 * -> Boolean object that calls createPlaylistWithAlert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

internal class CreatePlaylistWithAlertFunction(
    private val uiState: PlayerUiState,
    private val onCreatePlaylist: (String) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (String) -> Boolean {
    /**
     * The Boolean returned is exactly what createPlaylistWithAlert returns for this name.
     */
    override fun invoke(name: String): Boolean = createPlaylistWithAlert(uiState, onCreatePlaylist, transientAlert, name)
}
