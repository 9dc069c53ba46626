/*
 * Draws the home-screen card for the current or restored song: a tappable metadata row, a dismiss
 * button when a restored session is offered, a progress bar with time labels, and
 * previous/play-pause/next controls. HomeListeningCard reads the song and flags and passes each
 * callback unchanged to the child composables. Progress comes from a StateFlow that is collected
 * only while progressUpdatesEnabled is true. While updates are off, the bar shows the last value
 * it collected. homeListeningDurationLabel turns millisecond values into clock-style text for both
 * time labels.
 */
package com.nortavex.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackProgressState

import kotlinx.coroutines.flow.StateFlow

/**
 * The card keeps no state of its own beyond the artwork colour animation. Each callback runs only
 * when the user taps its control, and the card itself does nothing else with them.
 */
@Composable
fun HomeListeningCard(
    song: Song,
    isPlaying: Boolean,
    restoredSessionAvailable: Boolean,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    progressUpdatesEnabled: Boolean,
    onOpenPlayer: () -> Unit,
    onPrevious: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    onDismissSession: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme
    val highPerformanceMode = LocalHighPerformanceMode.current
    // takeUnless yields null whenever highPerformanceMode is true, so no artwork uri reaches
    // rememberArtworkAppearance in that mode.
    val appearance = rememberArtworkAppearance(song.artworkUri.takeUnless { highPerformanceMode })
    // Falls back to surfaceVariant when appearance is null. Because the colour is animated, a song
    // change moves the backdrop colour gradually instead of switching it at once.
    val artworkColor by animateColorAsState(
        targetValue = appearance?.playbackColor ?: colorScheme.surfaceVariant,
        animationSpec = nortaVexMotionSpec(360),
        label = "homeListeningArtworkColor"
    )
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = colorScheme.surfaceVariant,
        contentColor = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = if (highPerformanceMode) {
            null
        } else {
            BorderStroke(1.dp, Color.White.copy(alpha = 0.08f))
        }
    ) {
        AnimatedArtworkBackdrop(
            color = artworkColor,
            appearance = appearance,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The constraints are read only for maxWidth. For example, a 340dp card, or a 360dp
            // card at font scale 1.3, counts as compact and gets 72dp artwork instead of 80dp.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // Narrow cards and large font scales use the smaller artwork
                val compactLayout = maxWidth < 350.dp || LocalDensity.current.fontScale > 1.25f
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets the metadata take whatever width is left after the
                        // dismiss button, so titles wrap or ellipsize instead of pushing the
                        // button off the card.
                        HomeListeningMetadata(
                            song = song,
                            isPlaying = isPlaying,
                            restoredSessionAvailable = restoredSessionAvailable,
                            compact = compactLayout,
                            onOpenPlayer = onOpenPlayer,
                            modifier = Modifier.weight(1f)
                        )
                        // The dismiss button appears only for a restored session. Align.Top pins
                        // it to the top edge, which matters when the metadata column is taller
                        // than 48dp.
                        if (restoredSessionAvailable) {
                            IconButton(
                                onClick = onDismissSession,
                                modifier = Modifier
                                    .size(48.dp)
                                    .align(Alignment.Top)
                            ) {
                                Icon(
                                    imageVector = MusicIcons.close,
                                    contentDescription = "Cerrar reproducción anterior",
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.White
                                )
                            }
                        }
                    }
                    // Keying by song.id discards the progress subtree's remembered state when the
                    // song changes, so the previous song's held position is never shown against
                    // the new duration.
                    key(song.id) {
                        HomeListeningProgress(
                            songId = song.id,
                            durationMs = song.durationMs,
                            playbackProgressState = playbackProgressState,
                            progressUpdatesEnabled = progressUpdatesEnabled,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    HomeListeningTransport(
                        isPlaying = isPlaying,
                        restoredSessionAvailable = restoredSessionAvailable,
                        onPrevious = onPrevious,
                        onTogglePlayPause = onTogglePlayPause,
                        onNext = onNext
                    )
                }
            }
            // This 24x2dp primary-coloured bar is declared after the column, so it is drawn on top
            // of the card content at the top-left edge.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 20.dp)
                    .width(24.dp)
                    .height(2.dp)
                    .background(colorScheme.primary, androidx.compose.foundation.shape.CircleShape)
            )
        }
    }
}

/**
 * The whole row, artwork included, is one click target that opens the player. Its 10dp clip keeps
 * the ripple inside rounded corners.
 */
@Composable
private fun HomeListeningMetadata(
    song: Song,
    isPlaying: Boolean,
    restoredSessionAvailable: Boolean,
    compact: Boolean,
    onOpenPlayer: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                onClickLabel = "Abrir reproductor",
                role = Role.Button,
                onClick = onOpenPlayer
            )
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // clearAndSetSemantics removes the artwork from the accessibility tree, leaving the row's
        // click label and texts as what is announced.
        AnimatedSongArtwork(
            song = song,
            modifier = Modifier
                .size(if (compact) 72.dp else 80.dp)
                .clearAndSetSemantics { },
            cornerRadius = 10.dp
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = when {
                        // The restored-session label takes priority over isPlaying. For example,
                        // restored=true with isPlaying=true still shows the "continue" text.
                        restoredSessionAvailable -> "Continuar reproducción"
                        isPlaying -> "Reproduciendo"
                        else -> "En pausa"
                    },
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The waveform icon appears only while playing. Its null contentDescription keeps
                // it silent for screen readers.
                if (isPlaying) {
                    Icon(
                        imageVector = MusicIcons.waveformSelected,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Text(
                text = song.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Text(
                text = song.artist,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 13.sp,
                lineHeight = 17.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/**
 * Three fixed 48dp buttons centred with 12dp gaps. Only the middle button's icon and description
 * depend on the flags.
 */
@Composable
private fun HomeListeningTransport(
    isPlaying: Boolean,
    restoredSessionAvailable: Boolean,
    onPrevious: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onPrevious, modifier = Modifier.size(48.dp)) {
            Icon(
                imageVector = MusicIcons.previous,
                contentDescription = "Anterior",
                modifier = Modifier.size(34.dp),
                tint = Color.White
            )
        }
        IconButton(onClick = onTogglePlayPause, modifier = Modifier.size(48.dp)) {
            Icon(
                imageVector = if (isPlaying) {
                    MusicIcons.pauseSelected
                } else {
                    MusicIcons.playSelected
                },
                contentDescription = when {
                    isPlaying -> "Pausar"
                    restoredSessionAvailable -> "Continuar reproducción"
                    else -> "Reproducir"
                },
                modifier = Modifier.size(30.dp),
                tint = Color.White
            )
        }
        IconButton(onClick = onNext, modifier = Modifier.size(48.dp)) {
            Icon(
                imageVector = MusicIcons.next,
                contentDescription = "Siguiente",
                modifier = Modifier.size(34.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Builds the fraction and labels from the live or held progress. It clamps position and duration
 * so bad values cannot overflow the bar.
 */
@Composable
private fun HomeListeningProgress(
    songId: Long,
    durationMs: Long,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    progressUpdatesEnabled: Boolean,
    modifier: Modifier = Modifier
) {
    // Last known progress, shown while live updates are disabled
    val heldProgress = remember(songId, playbackProgressState) {
        // Seeded only with the song's duration, clamped at zero, so a fresh card with updates
        // disabled shows an empty bar against the known length.
        mutableStateOf(PlaybackProgressState(durationMs = durationMs.coerceAtLeast(0L)))
    }
    // The collector exists only inside this branch. Turning updates off leaves the branch, stops
    // collection, and falls back to the held value.
    val liveProgress = if (progressUpdatesEnabled) {
        val collectedProgress = playbackProgressState.collectAsStateWithLifecycle()
        // Copies each composed value into the held state after composition succeeds. The bar
        // therefore freezes at the last collected position when updates are turned off.
        SideEffect {
            heldProgress.value = collectedProgress.value
        }
        collectedProgress.value
    } else {
        heldProgress.value
    }
    val colorScheme = MaterialTheme.colorScheme
    // A live duration of 0 or less falls back to the song's own duration. For example, live 0 with
    // a song of 180000 gives 180000.
    val resolvedDurationMs = liveProgress.durationMs.takeIf { it > 0L }
        ?: durationMs.coerceAtLeast(0L)
    // Position is clamped into [0, duration]; 200000 against 180000 becomes 180000. With no known
    // duration, the upper bound is Long.MAX_VALUE, so only negatives are clamped.
    val positionMs = liveProgress.positionMs
        .coerceAtLeast(0L)
        .coerceAtMost(resolvedDurationMs.takeIf { it > 0L } ?: Long.MAX_VALUE)
    // A zero duration gives 0f instead of dividing by zero. 90000 over 180000 gives 0.5f.
    val progress = if (resolvedDurationMs > 0L) {
        (positionMs.toFloat() / resolvedDurationMs.toFloat()).coerceIn(0f, 1f)
    } else {
        0f
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The lambda form reads progress from the value computed in this composition.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp)
                .clip(androidx.compose.foundation.shape.CircleShape),
            color = colorScheme.primary,
            trackColor = Color.White.copy(alpha = 0.2f)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The left label shows the clamped position and the right label shows the resolved
            // duration, so the left never exceeds the right when the duration is known.
            Text(
                text = homeListeningDurationLabel(positionMs),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 10.sp,
                lineHeight = 12.sp
            )
            Text(
                text = homeListeningDurationLabel(resolvedDurationMs),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 10.sp,
                lineHeight = 12.sp
            )
        }
    }
}

/**
 * Seconds are floored and negatives become 0. For example, 3725000 ms gives 3725 s, which is 62
 * min 5 s, shown as "1:02:05". 65000 ms shows as "1:05", and -5 ms shows as "0:00".
 */
private fun homeListeningDurationLabel(durationMs: Long): String {
    val totalSeconds = durationMs.coerceAtLeast(0L) / 1000L
    val seconds = (totalSeconds % 60L).toString().padStart(2, '0')
    val minutes = totalSeconds / 60L
    // Hours appear only from 60 minutes upward. Below that, minutes are unpadded while seconds
    // always have two digits.
    return if (minutes >= 60L) {
        val hours = minutes / 60L
        val remainingMinutes = (minutes % 60L).toString().padStart(2, '0')
        "$hours:$remainingMinutes:$seconds"
    } else {
        "$minutes:$seconds"
    }
}
