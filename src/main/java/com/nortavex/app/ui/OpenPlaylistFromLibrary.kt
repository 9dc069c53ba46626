/*
 * Returns a callback that takes a playlist id and passes it, with the three captured states, to
 * openPlaylist.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun OpenPlaylistFromLibrary(destinationState: MutableState<LibraryDestination>, collectionReturnDestinationState: MutableState<LibraryDestination>, selectedPlaylistIdState: MutableState<String?>): (String) -> Unit = { playlistId -> openPlaylist(destinationState, collectionReturnDestinationState, selectedPlaylistIdState, playlistId) }
