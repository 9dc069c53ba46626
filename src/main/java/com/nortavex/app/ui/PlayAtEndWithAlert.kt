package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

/**
 * Queues the song at the end of the queue and names it in the alert.
 */
internal fun playAtEndWithAlert(
    onPlayAtEnd: (Song) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    song: Song,
) {
    onPlayAtEnd(song)
    showTransientAlert(transientAlertState, "Se agregó al final de la fila: ${song.title}")
}
