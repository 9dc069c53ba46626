package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Returns how many queue songs were added; songs already in the playlist are not counted.
 */
internal fun addQueueToPlaylistWithAlert(
    onAddQueueToPlaylist: (String) -> Int,
    transientAlertState: MutableState<TransientAlert?>,
    playlistId: String,
): Int {
    val addedSongCount = onAddQueueToPlaylist(playlistId)
    showTransientAlert(
        transientAlertState,
        when (addedSongCount) {
            0 -> "La playlist ya tiene las canciones de la fila"
            1 -> "Se agregó 1 canción a la playlist"
            else -> "Se agregaron $addedSongCount canciones a la playlist"
        },
    )
    return addedSongCount
}
