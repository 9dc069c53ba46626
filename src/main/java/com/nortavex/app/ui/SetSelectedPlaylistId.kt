/*
 * Overwrites the caller's selection state with the given id; readers recompose after the write.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * null clears the selection.
 */
internal fun setSelectedPlaylistId(selectedPlaylistIdState: MutableState<String?>, selectedPlaylistId: String?) {
    selectedPlaylistIdState.value = selectedPlaylistId
}
