/*
 * Returns a no-argument callback that runs openFavorites with the two given states on each call.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal fun OpenFavoritesFromHome(destinationState: MutableState<LibraryDestination>, collectionReturnDestinationState: MutableState<LibraryDestination>): () -> Unit = { openFavorites(destinationState, collectionReturnDestinationState) }
