/*
 * Wraps createQueuePlaylistWithAlert as a (String) -> Boolean, so the UI state, queue-playlist
 * callback and alert holder are bound once and callers pass only the name.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

import com.nortavex.app.player.PlayerUiState

internal class QueuePlaylistCreator(
    private val uiState: PlayerUiState,
    private val onCreatePlaylistFromQueue: (String) -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        // Returns the helper's Boolean unchanged.
        return createQueuePlaylistWithAlert(
            uiState = uiState,
            onCreatePlaylistFromQueue = onCreatePlaylistFromQueue,
            transientAlertState = transientAlertState,
            name = name,
        )
    }
}
