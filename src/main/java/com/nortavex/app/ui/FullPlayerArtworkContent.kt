/*
 * Draws the full-player artwork. A tap switches it between a static cover and a spinning disc by
 * flipping the shared showVinylArtwork state.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlayerUiState

internal class FullPlayerArtworkContent(
    private val highPerformanceMode: Boolean,
    private val showVinylArtwork: MutableState<Boolean>,
    private val song: Song,
    private val uiState: PlayerUiState
) {
    @Composable
    operator fun invoke(layoutModifier: Modifier) {
        val artworkModifier = layoutModifier.clickable(
            enabled = !highPerformanceMode,
            onClickLabel = if (showVinylArtwork.value) "Mostrar portada" else "Mostrar vinilo",
            role = Role.Button,
            onClick = remember(showVinylArtwork) { { showVinylArtwork.value = !showVinylArtwork.value } }
        )
        // In high-performance mode the tap is disabled and the static cover is drawn, whatever
        // showVinylArtwork holds.
        if (highPerformanceMode || !showVinylArtwork.value) {
            AnimatedSongArtwork(song = song, modifier = artworkModifier, cornerRadius = 12.dp)
        } else {
            SpinningDiscArtwork(song = song, isPlaying = uiState.isPlaying, modifier = artworkModifier)
        }
    }
}
