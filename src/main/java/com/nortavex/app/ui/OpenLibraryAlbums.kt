package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * The library applies a requested filter only when the request id changes, so the id is bumped on
 * every call, even when Albums was already requested.
 */
internal fun openLibraryAlbums(
    requestedLibraryFilterState: MutableState<LibraryCollectionFilter?>,
    libraryFilterRequestIdState: MutableState<Long>,
    destinationState: MutableState<LibraryDestination>,
) {
    requestedLibraryFilterState.value = LibraryCollectionFilter.Albums
    libraryFilterRequestIdState.value = libraryFilterRequestIdState.value + 1L
    destinationState.value = LibraryDestination.Library
}
