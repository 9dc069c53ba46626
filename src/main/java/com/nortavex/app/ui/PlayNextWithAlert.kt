package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

/**
 * Queues the song right after the current one and names it in the alert.
 */
internal fun playNextWithAlert(
    onPlayNext: (Song) -> Unit,
    transientAlertState: MutableState<TransientAlert?>,
    song: Song,
) {
    onPlayNext(song)
    showTransientAlert(transientAlertState, "Sonará a continuación: ${song.title}")
}
