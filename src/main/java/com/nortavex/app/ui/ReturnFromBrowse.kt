package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * A group opened from the Browse list goes back to that list. The list itself, or a group opened
 * directly from another screen, goes back to the screen Browse was opened from.
 */
internal fun returnFromBrowse(
    browseGroupTitleState: MutableState<String?>,
    browseDirectGroupState: MutableState<Boolean>,
    browseReturnDestinationState: MutableState<LibraryDestination>,
    destinationState: MutableState<LibraryDestination>,
) {
    if (browseGroupTitleState.value != null && !browseDirectGroupState.value) {
        browseGroupTitleState.value = null
        return
    }
    browseGroupTitleState.value = null
    browseDirectGroupState.value = false
    destinationState.value = browseReturnDestinationState.value
}
