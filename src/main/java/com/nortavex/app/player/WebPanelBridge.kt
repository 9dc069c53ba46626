/*
 * Keeps one process-wide slot for the active web panel controller and publishes server state
 * through a StateFlow. Snapshot and command calls go to whichever controller is registered. When
 * none is registered, a disconnected default snapshot or false is returned. Reads and writes of
 * the slot share one lock, and server state is updated separately.
 */
package com.nortavex.app.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object WebPanelBridge {
    private var controller: WebPanelController? = null
    private val lock = Any()
    private val _serverState = MutableStateFlow(WebPanelServerState())
    val serverState: StateFlow<WebPanelServerState> = _serverState.asStateFlow()

    fun registerController(controller: WebPanelController) {
        synchronized(lock) { this.controller = controller }
    }

    fun unregisterController(controller: WebPanelController) {
        synchronized(lock) {
            // The identity check stops a late unregister of an old controller from clearing a
            // newer registration.
            if (this.controller === controller) {
                this.controller = null
            }
        }
    }

    fun updateServerState(state: WebPanelServerState) {
        _serverState.value = state
    }

    fun snapshot(): WebPanelSnapshot {
        return currentController()?.snapshot()
            ?: WebPanelSnapshot(
                isConnected = false,
                song = null,
                currentPositionMs = 0L,
                durationMs = 0L,
                playbackMode = PlaybackMode.Ordered,
                queue = emptyList(),
                recent = emptyList()
            )
    }

    suspend fun handleCommand(command: String): Boolean {
        // The lock is released before the suspend call, so the registered controller may change
        // while a command runs.
        val target = currentController() ?: return false
        return target.handleCommand(command)
    }

    private fun currentController(): WebPanelController? = synchronized(lock) { controller }
}
