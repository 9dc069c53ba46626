package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * The alert's "Deshacer" action adds the song back to the same playlist.
 */
internal fun removeSongFromPlaylistWithUndo(
    onRemoveSongFromPlaylist: (String, Long) -> Unit,
    onAddSongToPlaylist: (String, Long) -> Unit,
    transientAlert: MutableState<TransientAlert?>,
    playlistId: String,
    songId: Long,
) {
    onRemoveSongFromPlaylist(playlistId, songId)
    showTransientAlert(
        state = transientAlert,
        message = "Se quitó de la playlist",
        actionLabel = "Deshacer",
        action = { onAddSongToPlaylist(playlistId, songId) },
    )
}
