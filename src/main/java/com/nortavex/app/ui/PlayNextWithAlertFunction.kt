/*
 * Captures the onPlayNext callback and the alert holder as a (Song) -> Unit object that forwards
 * each song to playNextWithAlert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

internal class PlayNextWithAlertFunction(
    private val onPlayNext: (Song) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (Song) -> Unit {
    override fun invoke(song: Song) = playNextWithAlert(onPlayNext, transientAlert, song)
}
