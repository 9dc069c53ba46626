/*
 * Bundles three MutableState holders so that a playlist id alone is enough to call openPlaylist.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal class OpenPlaylistFunction(
    private val destination: MutableState<LibraryDestination>,
    private val collectionReturnDestination: MutableState<LibraryDestination>,
    private val selectedPlaylistId: MutableState<String?>
) : (String) -> Unit {
    /**
     * Every call hands openPlaylist the same three captured MutableState objects, never copies,
     * along with the id.
     */
    override fun invoke(playlistId: String) = openPlaylist(destination, collectionReturnDestination, selectedPlaylistId, playlistId)
}
