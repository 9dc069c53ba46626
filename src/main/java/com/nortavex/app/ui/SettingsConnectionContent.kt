/*
 * Renders the connection settings body as a column child and passes the web panel state and its
 * start and stop callbacks unchanged to WebPanelSetting.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.WebPanelServerState

@Composable
internal fun ColumnScope.SettingsConnectionContent(
    webPanelState: WebPanelServerState,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit
) {
    WebPanelSetting(
        state = webPanelState,
        onStart = onStartWebPanel,
        onStop = onStopWebPanel
    )
}
