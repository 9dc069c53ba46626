/*
 * Renders the compact playback bar from the player's UI state and a separate progress flow. The
 * background follows the song's artwork: the artwork URI goes to rememberArtworkAppearance, or
 * null in high-performance mode. animateColorAsState then fades to the resulting playback color,
 * or to surfaceVariant when there is none. Progress comes either live from the flow or from a held
 * copy written after each live composition, and that copy resets when the song or the flow
 * changes. Position over duration gives the fraction drawn by the progress line, and every tap
 * goes straight to a callback.
 */
package com.nortavex.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import kotlinx.coroutines.flow.StateFlow

/**
 * Compact now-playing bar above the bottom navigation: artwork, title and artist (a tap opens the
 * full player), previous, play/pause and next, and a thin progress line. With progress disabled
 * the flow is not collected and the line keeps its last value. Draws nothing without a song.
 */
@Composable
fun MiniPlayer(
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    progressEnabled: Boolean,
    onShowPlayer: () -> Unit,
    onPrevious: () -> Unit,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
) {
    // This return comes before any remember call, so without a song the bar takes no space and
    // keeps no state, and a new song starts with fresh remembered values.
    val song = uiState.currentSong ?: return
    val colorScheme = MaterialTheme.colorScheme
    val highPerformanceMode = LocalHighPerformanceMode.current
    // In high-performance mode the URI is replaced by null before it reaches
    // rememberArtworkAppearance.
    val appearance = rememberArtworkAppearance(song.artworkUri.takeUnless { highPerformanceMode })
    // With no appearance the target is surfaceVariant. A change of target is animated with
    // nortaVexMotionSpec(360) rather than jumping.
    val artworkColor by animateColorAsState(
        targetValue = appearance?.playbackColor ?: colorScheme.surfaceVariant,
        animationSpec = nortaVexMotionSpec(360),
        label = "miniPlayerArtworkColor",
    )
    // The paused icon rests slightly smaller; the State is read inside the icon's graphicsLayer.
    val playPauseScale = animateFloatAsState(
        targetValue = if (uiState.isPlaying) 1f else 0.9f,
        animationSpec = nortaVexMotionSpec(180),
        label = "miniPlayerPlayPauseScale",
    )
    // Keyed on song id and flow, so switching either discards the old held position. It starts
    // with only durationMs set from the song, and coerceAtLeast turns a negative length into 0.
    val heldProgress = remember(song.id, playbackProgressState) {
        mutableStateOf(PlaybackProgressState(durationMs = song.durationMs.coerceAtLeast(0L)))
    }
    // collectAsStateWithLifecycle runs only in this branch, so with progress off the flow is not
    // collected at all. Turning progress back on starts a new collection.
    val progress = if (progressEnabled) {
        val collectedProgress = playbackProgressState.collectAsStateWithLifecycle()
        // SideEffect runs after each composition that applies, so the held copy keeps the last
        // value shown. That value is what the line keeps when progress is switched off.
        SideEffect { heldProgress.value = collectedProgress.value }
        collectedProgress.value
    } else {
        heldProgress.value
    }
    // The song's own length stands in until the player reports one.
    val durationMs = progress.durationMs.takeIf { it > 0L } ?: song.durationMs
    // Example: position 50000 ms over 200000 ms gives 0.25. Positions past the end clamp to 1 and
    // negative ones to 0, and a duration of 0 from both player and song gives 0 with no division.
    val fraction = if (durationMs > 0L) {
        (progress.positionMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
    } else {
        0f
    }

    // The content color is white, and the texts and icons also set white themselves, because the
    // background changes with the artwork.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        shape = RoundedCornerShape(14.dp),
        color = artworkColor,
        contentColor = Color.White,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 6.dp, end = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the artwork and text area opens the player. The three buttons are siblings
                // of this row, not inside it, so their taps never also open the player.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            onClickLabel = "Abrir reproductor",
                            role = Role.Button,
                            onClick = onShowPlayer,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AnimatedSongArtwork(song = song, modifier = Modifier.size(44.dp), cornerRadius = 8.dp)
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) inside the weighted row lets title and artist cut with an
                    // ellipsis instead of pushing the buttons off the bar.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                    ) {
                        Text(
                            text = song.title,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 18.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = song.artist,
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // Each control is a 48 dp button around a 24 dp icon.
                IconButton(onClick = onPrevious, modifier = Modifier.size(48.dp)) {
                    Icon(
                        imageVector = MusicIcons.previous,
                        contentDescription = "Anterior",
                        modifier = Modifier.size(24.dp),
                        tint = Color.White,
                    )
                }
                IconButton(onClick = onPlayPause, modifier = Modifier.size(48.dp)) {
                    // MiniPlayerPlayPauseContent returns a composable function, and the trailing
                    // () calls it right away inside the button.
                    MiniPlayerPlayPauseContent(uiState, playPauseScale)()
                }
                IconButton(onClick = onNext, modifier = Modifier.size(48.dp)) {
                    Icon(
                        imageVector = MusicIcons.next,
                        contentDescription = "Siguiente",
                        modifier = Modifier.size(24.dp),
                        tint = Color.White,
                    )
                }
            }
            // The fraction is passed as a lambda and read when the 2 dp line is drawn, in primary
            // over a track of white at 20% alpha.
            LinearProgressIndicator(
                progress = { fraction },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 6.dp)
                    .height(2.dp),
                color = colorScheme.primary,
                trackColor = Color.White.copy(alpha = 0.2f),
            )
        }
    }
}
