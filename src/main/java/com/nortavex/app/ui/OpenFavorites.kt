package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Remembers the tab Favorites was opened from, which stays highlighted and is where back returns.
 * Coming from Favorites or Playlists keeps the tab those screens already return to.
 */
internal fun openFavorites(
    destinationState: MutableState<LibraryDestination>,
    collectionReturnDestinationState: MutableState<LibraryDestination>,
) {
    val currentDestination = destinationState.value
    if (currentDestination != LibraryDestination.Favorites && currentDestination != LibraryDestination.Playlists) {
        collectionReturnDestinationState.value = currentDestination
    }
    destinationState.value = LibraryDestination.Favorites
}
