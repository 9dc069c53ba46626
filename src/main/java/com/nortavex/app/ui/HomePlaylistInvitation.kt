/*
 * Draws a card inviting the user to create a first playlist: a bordered rounded surface holding
 * decorative artwork plus a heading, a subtitle and a button whose click runs the caller's
 * onCreatePlaylist. HomePlaylistInvitation reads LocalHighPerformanceMode once and passes it down
 * to the artwork, so the glow behind the card and the panels behind the icon are dropped together,
 * leaving the flat surface and the icon. The measured card width picks the layout, and that choice
 * also decides the artwork size and whether the button stretches.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

@Composable
internal fun HomePlaylistInvitation(
    onCreatePlaylist: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val highPerformanceMode = LocalHighPerformanceMode.current
    // The soft primary glow is skipped in high performance mode.
    val ambientGlow = if (highPerformanceMode) {
        Modifier
    } else {
        // drawWithCache builds the gradient brush once per size or state change instead of on
        // every draw. The gradient is centred on the top-left corner and fades to transparent at
        // 85% of the width, so a 400px-wide card gets a 340px radius. The max with 1f keeps the
        // radius at least one pixel when the width is zero.
        Modifier.drawWithCache {
            val shadowColor = colors.primary.copy(alpha = 0.065f)
            val brush = Brush.radialGradient(
                colors = listOf(shadowColor, Color.Transparent),
                center = Offset.Zero,
                radius = max(size.width * 0.85f, 1f),
            )
            onDrawBehind {
                drawRect(brush)
            }
        }
    }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.onSurface.copy(alpha = 0.065f)),
    ) {
        // The glow modifier sits inside the Surface, so it is painted within the card's rounded
        // shape and beneath the content.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().then(ambientGlow)) {
            // Wide cards place the artwork beside the text; narrow ones stack them.
            val isWide = maxWidth >= 520.dp
            if (isWide) {
                Row(
                    modifier = Modifier.padding(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HomePlaylistInvitationArtwork(
                        highPerformanceMode = highPerformanceMode,
                        modifier = Modifier.size(84.dp),
                    )
                    HomePlaylistInvitationContent(
                        onCreatePlaylist = onCreatePlaylist,
                        fillMaxWidth = false,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                Column(
                    modifier = Modifier.padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    HomePlaylistInvitationArtwork(
                        highPerformanceMode = highPerformanceMode,
                        modifier = Modifier.size(72.dp),
                    )
                    HomePlaylistInvitationContent(
                        onCreatePlaylist = onCreatePlaylist,
                        fillMaxWidth = true,
                    )
                }
            }
        }
    }
}

@Composable
private fun HomePlaylistInvitationContent(
    onCreatePlaylist: () -> Unit,
    fillMaxWidth: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // The caller's modifier goes on this column, so a weight passed from the Row applies to the
    // whole text block.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        Text(
            text = "Dale un lugar a tus canciones",
            color = colors.onSurface,
            fontSize = 16.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "Crea tu primera playlist en tu biblioteca.",
            color = colors.onSurfaceVariant,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
        Button(
            onClick = onCreatePlaylist,
            modifier = Modifier
                .padding(top = 3.dp)
                .then(if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.primary,
                contentColor = colors.onPrimary,
            ),
            contentPadding = PaddingValues(
                horizontal = 18.dp,
                vertical = 12.dp,
            ),
        ) {
            Text(
                text = "Crear playlist",
                fontSize = 13.sp,
                lineHeight = 17.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun HomePlaylistInvitationArtwork(
    highPerformanceMode: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // Moves the surface colour 3.5% toward onSurface, so the rear panel reads as slightly
    // different from the card behind it.
    val rearFill = lerp(colors.surface, colors.onSurface, 0.035f)
    val edge = colors.onSurface.copy(alpha = 0.075f)

    // clearAndSetSemantics with an empty block removes the box and the icon from the accessibility
    // tree, and the icon's null contentDescription matches that.
    Box(
        modifier = modifier.clearAndSetSemantics {},
        contentAlignment = Alignment.Center,
    ) {
        // Two offset panels behind the icon, left out in high performance mode.
        if (!highPerformanceMode) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val offset = 7.dp.toPx()
                val corner = CornerRadius(13.dp.toPx(), 13.dp.toPx())
                // Both panels are the box size minus the offset. The first sits at the origin and
                // the second is shifted by the offset, so together they span the whole box.
                // Example: an 84px box with a 7px offset gives 77x77 panels, with the second
                // covering 7..84. The max with 0 stops the size going negative when the box is
                // smaller than the offset.
                val panelWidth = max(this.size.width - offset, 0f)
                val panelHeight = max(this.size.height - offset, 0f)
                val strokeWidth = 1.dp.toPx()

                drawRoundRect(
                    color = colors.onSurface.copy(alpha = 0.025f),
                    topLeft = Offset.Zero,
                    size = Size(panelWidth, panelHeight),
                    cornerRadius = corner,
                )
                drawRoundRect(
                    color = edge,
                    topLeft = Offset.Zero,
                    size = Size(panelWidth, panelHeight),
                    cornerRadius = corner,
                    style = Stroke(width = strokeWidth),
                )
                // This panel is drawn after the first, so its fill paints over the area where the
                // two panels overlap.
                drawRoundRect(
                    color = rearFill,
                    topLeft = Offset(offset, offset),
                    size = Size(panelWidth, panelHeight),
                    cornerRadius = corner,
                )
                drawRoundRect(
                    color = edge,
                    topLeft = Offset(offset, offset),
                    size = Size(panelWidth, panelHeight),
                    cornerRadius = corner,
                    style = Stroke(width = strokeWidth),
                )
                // Accent line on the rear panel.
                drawLine(
                    color = colors.primary.copy(alpha = 0.65f),
                    start = Offset(offset + 9.dp.toPx(), offset + 9.dp.toPx()),
                    end = Offset(offset + 23.dp.toPx(), offset + 9.dp.toPx()),
                    strokeWidth = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                )
            }
        }
        // The icon is drawn last, centred on top of any panels, and it is shown whether or not
        // high performance mode is on.
        Icon(
            imageVector = MusicIcons.playlistSelected,
            contentDescription = null,
            modifier = Modifier.size(42.dp),
            tint = colors.primary,
        )
    }
}
