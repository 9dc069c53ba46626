/*
 * Turns a web-panel command string into a player action on the MusicViewModel and returns whether
 * it was handled. Every known command returns false when no controller is connected, and unknown
 * commands return false.
 */
package com.nortavex.app.player

import androidx.media3.common.Player

internal suspend fun MusicViewModel.handleWebPanelCommand(command: String): Boolean = when (command) {
    "play" -> {
        // Evita que una vista previa de mezcla siga sonando.
        MusicService.stopMixPreview(reset = false)
        val c = controller
        if (c == null) {
            false
        } else if (_uiState.value.currentSong != null) {
            c.play()
            updateFromPlayer(c)
            true
        } else {
            playVisibleList()
            true
        }
    }
    "pause" -> {
        MusicService.stopMixPreview(reset = false)
        controller?.let {
            it.pause()
            updateFromPlayer(it)
            true
        } ?: false
    }
    "previous" -> controller
        ?.let {
            previous()
            true
        } ?: false
    "next" -> controller
        ?.let {
            next()
            true
        } ?: false
    "playPause", "toggle" -> controller
        ?.let {
            togglePlayPause()
            true
        } ?: false
    else -> false
}
