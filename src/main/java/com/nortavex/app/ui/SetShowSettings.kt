/*
 * Writes showSettings into the caller's MutableState, replacing its previous value.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun setShowSettings(showSettingsState: MutableState<Boolean>, showSettings: Boolean) {
    showSettingsState.value = showSettings
}
