/*
 * Captures the onPlayAtEnd callback and the alert holder as a (Song) -> Unit object that forwards
 * each song to playAtEndWithAlert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

internal class PlayAtEndWithAlertFunction(
    private val onPlayAtEnd: (Song) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (Song) -> Unit {
    override fun invoke(song: Song) = playAtEndWithAlert(onPlayAtEnd, transientAlert, song)
}
