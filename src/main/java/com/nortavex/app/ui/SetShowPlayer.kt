/*
 * Writes showPlayer into the caller's MutableState, replacing its previous value.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun setShowPlayer(showPlayerState: MutableState<Boolean>, showPlayer: Boolean) {
    showPlayerState.value = showPlayer
}
