/*
 * Returns a song callback binding onPlayNext and the alert state into playNextWithAlert on each
 * call.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import com.nortavex.app.data.Song

internal fun PlayNextWithAlertForCollection(onPlayNext: (Song) -> Unit, transientAlertState: MutableState<TransientAlert?>): (Song) -> Unit = { song -> playNextWithAlert(onPlayNext, transientAlertState, song) }
