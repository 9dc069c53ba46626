package com.nortavex.app.ui

import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.Song

/**
 * Draws the song as a vinyl record: grooves on a black disc with the artwork as its centre label.
 * The disc turns at 33⅓ rpm while isPlaying and stops where it is when playback pauses. High
 * performance mode keeps it still.
 */
@Composable
fun SpinningDiscArtwork(song: Song, isPlaying: Boolean, modifier: Modifier) {
    val highPerformanceMode = LocalHighPerformanceMode.current
    // The angle outlives pauses, so playing again resumes from the same position.
    var rotation by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(isPlaying, highPerformanceMode) {
        if (!isPlaying || highPerformanceMode) return@LaunchedEffect
        var lastFrameNanos = withInfiniteAnimationFrameNanos { it }
        while (true) {
            withInfiniteAnimationFrameNanos { frameNanos ->
                // 33⅓ rpm is 200 degrees per second.
                rotation = (rotation + (frameNanos - lastFrameNanos) / 1_000_000_000f * 200f) % 360f
                lastFrameNanos = frameNanos
            }
        }
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                // The rotation is read in the layer block, so each frame only redraws the layer.
                .graphicsLayer { rotationZ = rotation }
                .clip(CircleShape)
                .background(Color(0xFF0D0F10)),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val radius = size.minDimension / 2f
                // Fine grooves between the rim and the label.
                var groove = radius * 0.96f
                while (groove > radius * 0.42f) {
                    drawCircle(
                        color = Color.White.copy(alpha = 0.05f),
                        radius = groove,
                        style = Stroke(width = 1.dp.toPx()),
                    )
                    groove -= 4.dp.toPx()
                }
                // A soft sheen across the disc, turning with it.
                drawCircle(
                    brush = Brush.linearGradient(
                        listOf(Color.Transparent, Color.White.copy(alpha = 0.08f), Color.Transparent),
                        start = Offset(0f, 0f),
                        end = Offset(size.width, size.height),
                    ),
                    radius = radius,
                )
            }
            Artwork(song, Modifier.fillMaxSize(0.38f).clip(CircleShape), 0.dp)
            // The spindle hole in the middle of the label.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF0D0F10)),
            )
        }
    }
}
