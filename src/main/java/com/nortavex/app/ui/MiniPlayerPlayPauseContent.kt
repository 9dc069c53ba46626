/*
 * Draws the mini player's play/pause icon. uiState.isPlaying picks both the icon and its Spanish
 * accessibility label, and the icon is scaled by the same playPauseScale value on both axes.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.PlayerUiState

internal class MiniPlayerPlayPauseContent(
    private val uiState: PlayerUiState,
    private val playPauseScale: State<Float>,
) {
    @Composable
    operator fun invoke() {
        val description = if (uiState.isPlaying) "Pausar" else "Reproducir"
        val icon = if (uiState.isPlaying) MusicIcons.Pause else MusicIcons.Play
        androidx.compose.material3.Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = androidx.compose.ui.Modifier
                .size(26.dp)
                .graphicsLayer {
                    // The scale state is read inside the graphicsLayer block, so changes to it
                    // redo only that layer and do not recompose this icon.
                    scaleX = playPauseScale.value
                    scaleY = playPauseScale.value
                }
        )
    }
}
