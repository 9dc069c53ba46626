/*
 * Holds both the remove and the add callbacks plus the alert holder, and passes them with each
 * String and Long to removeSongFromPlaylistWithUndo.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal class RemoveSongFromPlaylistWithUndoFunction(
    private val onRemoveSongFromPlaylist: (String, Long) -> Unit,
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (String, Long) -> Unit {
    /**
     * Arguments keep their order, String then Long, matching both captured callbacks.
     */
    override fun invoke(name: String, song: Long) = removeSongFromPlaylistWithUndo(onRemoveSongFromPlaylist, onAddSongToPlaylist, transientAlert, name, song)
}
