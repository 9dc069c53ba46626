/*
 * Returns a no-argument callback that runs openLibraryAlbums on each call, so every tap bumps the
 * filter request id again.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun OpenLibraryAlbumsFromHome(requestedLibraryFilterState: MutableState<LibraryCollectionFilter?>, libraryFilterRequestIdState: MutableState<Long>, destinationState: MutableState<LibraryDestination>): () -> Unit = { openLibraryAlbums(requestedLibraryFilterState, libraryFilterRequestIdState, destinationState) }
