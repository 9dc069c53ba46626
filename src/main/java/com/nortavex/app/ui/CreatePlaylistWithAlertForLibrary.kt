/*
 * Binds the state, the create callback and the alert holder into a function that takes only the
 * name and checks it before creating.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlayerUiState

internal fun CreatePlaylistWithAlertForLibrary(uiState: PlayerUiState, onCreatePlaylist: (String) -> Unit, transientAlertState: MutableState<TransientAlert?>): (String) -> Boolean = { name -> createPlaylistWithAlert(uiState, onCreatePlaylist, transientAlertState, name) }
