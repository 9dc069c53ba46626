/*
 * Draws song artwork and an artwork-based background, crossfading between states unless
 * LocalHighPerformanceMode is on, in which case the current state is drawn directly. The artwork
 * crossfade follows a Transition on the song, and the backdrop crossfades the appearance behind
 * caller content.
 */
package com.nortavex.app.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.Song

@Composable
fun AnimatedSongArtwork(song: Song, modifier: Modifier = Modifier, cornerRadius: Dp = 14.dp) {
    // High performance mode shows the artwork without animating changes.
    if (LocalHighPerformanceMode.current) {
        Artwork(song, modifier, cornerRadius)
        return
    }
    // A new Song object with the same artworkUri does not fade; when artworkUri is null, the id
    // serves as the key instead.
    val transition = updateTransition(song, label = "Song artwork")
    transition.Crossfade(
        modifier = modifier,
        animationSpec = nortaVexMotionSpec(280),
        // Only crossfade when the shown artwork actually changes.
        contentKey = { it.artworkUri ?: it.id },
    ) { artworkSong ->
        Artwork(artworkSong, Modifier.fillMaxSize(), cornerRadius)
    }
}

@Composable
fun AnimatedArtworkBackdrop(
    color: Color,
    appearance: ArtworkAppearance?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val highPerformance = LocalHighPerformanceMode.current
    Box(modifier) {
        if (highPerformance) {
            // matchParentSize sizes the background to the content, so the backdrop never enlarges
            // the Box.
            Box(Modifier.matchParentSize().artworkBackground(color, appearance))
        } else {
            // Only a change of appearance starts a fade; a new color alone is drawn at once,
            // without fading.
            Crossfade(
                targetState = appearance,
                modifier = Modifier.matchParentSize(),
                animationSpec = nortaVexMotionSpec(360),
                label = "Artwork backdrop",
            ) { stableAppearance ->
                Box(Modifier.fillMaxSize().artworkBackground(color, stableAppearance))
            }
        }
        // Drawn after the background, so content sits on top.
        content()
    }
}
