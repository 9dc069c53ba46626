/*
 * Captures the four browse-related state holders so that a callback with no arguments can run
 * returnFromBrowse, which works on all of them together.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal class ReturnFromBrowseAction(
    private val browseGroupTitleState: MutableState<String?>,
    private val browseDirectGroupState: MutableState<Boolean>,
    private val browseReturnDestinationState: MutableState<LibraryDestination>,
    private val destinationState: MutableState<LibraryDestination>,
) : () -> Unit {
    override fun invoke() {
        // Named arguments keep the holders from being swapped. browseReturnDestinationState and
        // destinationState share a type, so a mix-up would still compile.
        returnFromBrowse(
            browseGroupTitleState = browseGroupTitleState,
            browseDirectGroupState = browseDirectGroupState,
            browseReturnDestinationState = browseReturnDestinationState,
            destinationState = destinationState,
        )
    }
}
