/*
 * Applies a cover choice through the callback first and then posts a transient alert, whose text
 * depends only on whether coverSongId was null.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * A null coverSongId goes back to the automatic cover.
 */
internal fun setPlaylistCoverWithAlert(
    onSetPlaylistCover: (String, Long?) -> Unit,
    transientAlert: MutableState<TransientAlert?>,
    playlistId: String,
    coverSongId: Long?,
) {
    onSetPlaylistCover(playlistId, coverSongId)
    showTransientAlert(
        transientAlert,
        if (coverSongId == null) "Se usará la portada automática" else "Portada actualizada",
    )
}
