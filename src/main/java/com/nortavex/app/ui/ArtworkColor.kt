/*
 * Derives a background look from album artwork. A composable loads a 64×64 software bitmap through
 * Coil, then picks and adjusts a Palette swatch and builds a small blurred copy of the cover on
 * Dispatchers.Default, publishing both as one ArtworkAppearance. The drawing modifier layers the
 * given colour, the blurred cover and a vertical scrim, passing colours through whitePlaybackColor
 * first.
 */
package com.nortavex.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Converts to ARGB so the Int-based whitePlaybackArgb is shared with the per-pixel pass in
 * blurCover.
 */
fun whitePlaybackColor(color: Color, minimumContrast: Double = 6.5): Color =
    Color(whitePlaybackArgb(color.toArgb(), minimumContrast))

@Composable
fun rememberArtworkAppearance(artworkUri: String?): ArtworkAppearance? {
    val context: Context = LocalContext.current
    // Keyed on artworkUri, so a new URI starts at null until its effect finishes.
    val appearance = remember(artworkUri) { mutableStateOf<ArtworkAppearance?>(null) }

    LaunchedEffect(artworkUri, context) {
        val model = artworkUri ?: return@LaunchedEffect
        val request = ImageRequest.Builder(context)
            .data(model)
            .size(64, 64)
            .allowHardware(false)
            .build()
        // A failed load or a drawable that is not a BitmapDrawable leaves the appearance null.
        val bitmap = (Coil.imageLoader(context).execute(request).drawable as? BitmapDrawable)
            ?.bitmap ?: return@LaunchedEffect
        appearance.value = withContext(Dispatchers.Default) {
            val palette = Palette.from(bitmap).clearFilters().generate()
            val dominant = palette.dominantSwatch
            // Prefer vibrant swatches (saturation ≥ .25, lightness .15–.85).
            // Among them, keep those that are at least 15% as populous as the dominant.
            // Favor the most visually prominent colour (population × saturation)
            val selected = palette.swatches
                .filter { it.hsl[1] >= 0.25f && it.hsl[2] in 0.15f..0.85f }
                .filter { it.population >= (dominant?.population ?: 0) * 0.15f }
                .maxByOrNull { it.population * it.hsl[1] }
                ?: dominant
            selected?.let {
                val hsl = it.hsl.copyOf()
                // Boost saturation by 25% and clamp lightness.
                if (hsl[1] >= 0.25f) {
                    hsl[1] = (hsl[1] * 1.25f).coerceAtMost(1f)
                    hsl[2] = hsl[2].coerceIn(0.4f, 0.6f)
                }
                // Desaturate by 20%.
                hsl[1] *= 0.8f
                ArtworkAppearance(Color(ColorUtils.HSLToColor(hsl)), blurCover(bitmap))
            }
        }
    }
    return appearance.value
}

private fun blurCover(source: Bitmap): ImageBitmap {
    val size = 48
    var pixels = IntArray(size * size)
    // The scaled copy is recycled only when it is a new bitmap, never the source passed in.
    Bitmap.createScaledBitmap(source, size, size, true).also {
        it.getPixels(pixels, 0, size, 0, 0, size, size)
        if (it !== source) it.recycle()
    }
    // Three passes of a 9×9 box blur; repeated box blurs approach a Gaussian look.
    repeat(3) {
        val next = IntArray(pixels.size)
        for (y in 0 until size) for (x in 0 until size) {
            var r = 0; var g = 0; var b = 0
            for (oy in -4..4) for (ox in -4..4) {
                // Neighbours past the edge are clamped, so at x = 0 the offsets -4..-1 all read
                // column 0.
                val pixel = pixels[(y + oy).coerceIn(0, size - 1) * size + (x + ox).coerceIn(0, size - 1)]
                r += pixel shr 16 and 255; g += pixel shr 8 and 255; b += pixel and 255
            }
            // Channel sums stay at or below 81 × 255 = 20655; rgb makes every pixel opaque and
            // drops the source alpha.
            next[y * size + x] = android.graphics.Color.rgb(r / 81, g / 81, b / 81)
        }
        pixels = next
    }
    // Each blurred pixel goes through whitePlaybackArgb with its default contrast.
    for (i in pixels.indices) pixels[i] = whitePlaybackArgb(pixels[i])
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).asImageBitmap()
}

/**
 * drawWithCache builds the filter and the gradient once and reuses them until the size or the
 * state it reads changes.
 */
fun Modifier.artworkBackground(color: Color, artwork: ArtworkAppearance?): Modifier = this.drawWithCache {
    val baseColor = whitePlaybackColor(color)
    // Lower saturation on the blurred cover image.
    val colorFilter = ColorFilter.colorMatrix(
        ColorMatrix().apply { setToSaturation(0.8f) }
    )
    val scrim = Brush.verticalGradient(
        0f to baseColor.copy(alpha = 0.25f),
        0.55f to baseColor.copy(alpha = 0.65f),
        1f to baseColor.copy(alpha = 0.9f),
    )
    onDrawBehind {
        // Always start with the base colour.
        drawRect(baseColor)
        if (artwork != null) {
            drawImage(
                artwork.blurredCover,
                dstSize = IntSize(size.width.toInt().coerceAtLeast(1), size.height.toInt().coerceAtLeast(1)),
                alpha = 0.65f,
                colorFilter = colorFilter,
                filterQuality = FilterQuality.High,
            )
            // Tints toward the base colour, from 25% opacity at the top to 90% at the bottom.
            drawRect(scrim)
        }
    }
}
