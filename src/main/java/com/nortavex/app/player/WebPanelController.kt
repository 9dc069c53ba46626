/*
 * Contract the bridge forwards web panel commands and snapshot requests to.
 */
package com.nortavex.app.player

interface WebPanelController {
    suspend fun handleCommand(command: String): Boolean
    fun snapshot(): WebPanelSnapshot
}
