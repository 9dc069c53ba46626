/*
 * Writes destination into the caller's state, replacing the previous destination.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun setDestination(destinationState: MutableState<LibraryDestination>, destination: LibraryDestination) {
    destinationState.value = destination
}
