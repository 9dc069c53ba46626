package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Selects the playlist and shows it, remembering the tab it was opened from the same way
 * openFavorites does.
 */
internal fun openPlaylist(
    destinationState: MutableState<LibraryDestination>,
    collectionReturnDestinationState: MutableState<LibraryDestination>,
    selectedPlaylistIdState: MutableState<String?>,
    playlistId: String,
) {
    val currentDestination = destinationState.value
    if (currentDestination != LibraryDestination.Favorites && currentDestination != LibraryDestination.Playlists) {
        collectionReturnDestinationState.value = currentDestination
    }
    selectedPlaylistIdState.value = playlistId
    destinationState.value = LibraryDestination.Playlists
}
