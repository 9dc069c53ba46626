/*
 * Captures the onSetPlaylistCover callback and the alert holder, forwarding each String and
 * nullable Long to setPlaylistCoverWithAlert.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

internal class SetPlaylistCoverWithAlertFunction(
    private val onSetPlaylistCover: (String, Long?) -> Unit,
    private val transientAlert: MutableState<TransientAlert?>
) : (String, Long?) -> Unit {
    /**
     * A null cover is passed on as is.
     */
    override fun invoke(name: String, cover: Long?) = setPlaylistCoverWithAlert(onSetPlaylistCover, transientAlert, name, cover)
}
