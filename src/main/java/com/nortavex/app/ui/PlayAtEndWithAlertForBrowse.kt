/*
 * Returns a song callback that runs playAtEndWithAlert, so each queued song also posts its alert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

internal fun PlayAtEndWithAlertForBrowse(onPlayAtEnd: (Song) -> Unit, transientAlertState: MutableState<TransientAlert?>): (Song) -> Unit = { song -> playAtEndWithAlert(onPlayAtEnd, transientAlertState, song) }
