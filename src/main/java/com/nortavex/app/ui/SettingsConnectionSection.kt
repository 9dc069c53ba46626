/*
 * Wraps the connection settings in a SettingsGroup titled "Conexión" so they form one lazy list
 * item, with no state of its own.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.WebPanelServerState

@Composable
internal fun LazyItemScope.SettingsConnectionSection(
    webPanelState: WebPanelServerState,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit
) {
    SettingsGroup(title = "Conexión") {
        SettingsConnectionContent(webPanelState, onStartWebPanel, onStopWebPanel)
    }
}
