package com.nortavex.app.player

/**
 * What the settings row and the notification show of the web panel: address holds the URL with its
 * token while the server runs.
 */
data class WebPanelServerState(
    val isRunning: Boolean = false,
    val address: String? = null,
    val error: String? = null,
)
