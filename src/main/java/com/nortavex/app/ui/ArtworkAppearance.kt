/*
 * Pairs an artwork colour with its blurred cover and derives playbackColor from the colour once,
 * at construction.
 */
package com.nortavex.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

data class ArtworkAppearance(val color: Color, val blurredCover: ImageBitmap) {
    val playbackColor: Color = whitePlaybackColor(color)
}
