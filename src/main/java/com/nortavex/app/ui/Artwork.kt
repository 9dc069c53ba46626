package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.nortavex.app.data.Song

/**
 * Draws a song's artwork clipped to rounded corners. The placeholder lies beneath the image, so it
 * shows for a song without artworkUri, while the image loads, and when it fails to load.
 */
@Composable
fun Artwork(song: Song, modifier: Modifier, cornerRadius: Dp) {
    val colors = MaterialTheme.colorScheme
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                Brush.linearGradient(
                    listOf(colors.primaryContainer, lerp(colors.primaryContainer, colors.primary, 0.30f)),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = MusicIcons.Tracks,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.45f),
            tint = colors.onPrimaryContainer,
        )
        if (!song.artworkUri.isNullOrBlank()) {
            AsyncImage(
                model = song.artworkUri,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
