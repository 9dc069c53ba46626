/*
 * Wraps song metadata, favorite state and colours in an invokable composable slot that hands them
 * to FullPlayerSongMetadata.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.nortavex.app.data.Song

internal class FullPlayerContentMetadata(
    private val song: Song,
    private val isFavorite: Boolean,
    private val mutedText: Color,
    private val favoriteTint: Color,
    private val highPerformanceMode: Boolean,
    private val favoriteScale: Float,
    private val onToggleFavorite: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // In high-performance mode favoriteScale is replaced by 1f, so a value such as 1.2f has no
        // effect; the other fields are forwarded unchanged.
        FullPlayerSongMetadata(
            song = song,
            isFavorite = isFavorite,
            mutedText = mutedText,
            favoriteTint = favoriteTint,
            favoriteScale = if (highPerformanceMode) 1f else favoriteScale,
            onToggleFavorite = onToggleFavorite,
        )
    }
}
