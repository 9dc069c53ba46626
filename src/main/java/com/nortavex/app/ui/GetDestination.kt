package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Reads the holder's current value; inside a composable the read is tracked like any state read.
 */
internal fun getDestination(destinationState: MutableState<LibraryDestination>): LibraryDestination = destinationState.value
