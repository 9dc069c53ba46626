/*
 * Function object that takes a song and runs playNextWithAlert with the wrapped callback and the
 * shared transient alert state.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

internal class PlayNextWithAlertAction(
    private val onPlayNext: (Song) -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) : (Song) -> Unit {
    override fun invoke(song: Song) {
        playNextWithAlert(onPlayNext, transientAlertState, song)
    }
}
