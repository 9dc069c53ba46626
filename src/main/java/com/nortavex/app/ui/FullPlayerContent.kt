/*
 * Builds the full-screen music player in Jetpack Compose and picks a stacked or a side-by-side
 * layout from the measured screen size and the font scale. FullPlayerContent works out the spacing
 * and artwork sizes first. It then wraps the header, metadata, transport and auxiliary rows in
 * local lambdas, so the same pieces can be placed in either layout. The caller supplies the
 * artwork, timeline and add-to-playlist slots. Player state comes in only as parameters and every
 * user action goes out through a callback. When LocalHighPerformanceMode is set, the animated
 * favorite and play/pause scales are replaced by 1f.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode

/**
 * Measures the space left after safe-drawing insets and derives each size from it. It uses the
 * side-by-side row only when controlsOnSide is true. Otherwise it stacks the sections in a column
 * that fills the screen height, so SpaceBetween can spread them out.
 */
@Composable
fun FullPlayerContent(
    song: Song,
    sourceCaption: String,
    sourceName: String,
    isFavorite: Boolean,
    isPlaying: Boolean,
    playbackMode: PlaybackMode,
    playButtonColor: Color,
    mutedText: Color,
    favoriteTint: Color,
    favoriteScale: Float,
    playPauseScale: Float,
    djStatusLabel: String?,
    timerRemainingMs: Long,
    onClose: () -> Unit,
    onShowSongDetails: () -> Unit,
    onToggleFavorite: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToggleShuffle: () -> Unit,
    onCycleRepeat: () -> Unit,
    onShowSleepTimer: () -> Unit,
    onShowQueue: () -> Unit,
    artwork: @Composable (Modifier) -> Unit,
    timeline: @Composable () -> Unit,
    addToPlaylist: @Composable () -> Unit
) {
    val scrollState = rememberScrollState()
    // The font scale is floored at 1 so a small system font never shrinks the reserved heights
    // below their base values. A scale of 0.85 is treated as 1.
    val fontScale = LocalDensity.current.fontScale.coerceAtLeast(1f)
    val highPerformanceMode = LocalHighPerformanceMode.current
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
    ) {
        // When a constraint is unbounded, a fixed fallback of 393 by 760 dp stands in for the
        // missing measurement.
        val availableWidth = if (constraints.hasBoundedWidth) maxWidth else 393.dp
        val availableHeight = if (constraints.hasBoundedHeight) maxHeight else 760.dp
        // Screens narrower than 360dp get 16dp side padding instead of 24dp.
        val horizontalPadding = if (availableWidth < 360.dp) 16.dp else 24.dp
        // Wide but short screens place the controls beside the artwork.
        val controlsOnSide = availableWidth >= 600.dp && availableHeight < 560.dp
        // The side layout may grow to 960dp wide, while the stacked layout is capped at 440dp.
        val maxContentWidth = if (controlsOnSide) 960.dp else 440.dp
        // Example: a 393dp width minus 2 × 24dp padding gives 345dp, which is under the 440dp cap,
        // so contentWidth is 345dp. The lower bound of zero keeps later ranges from going
        // negative.
        val contentWidth = (availableWidth - horizontalPadding * 2)
            .coerceAtLeast(0.dp)
            .coerceAtMost(maxContentWidth)
        // Compact mode starts when the height is under 740dp or the font scale is above 1.15. It
        // switches all five spacings below to their smaller values.
        val compact = availableHeight < 740.dp || fontScale > 1.15f
        val sectionSpacing = if (compact) 8.dp else 16.dp
        val controlsSpacing = if (compact) 14.dp else 20.dp
        val metadataSpacing = if (compact) 4.dp else 8.dp
        val timelineSpacing = if (compact) 4.dp else 8.dp
        val transportSpacing = if (compact) 6.dp else 12.dp
        // The header is never shorter than 48dp. At a font scale of 1.3 it works out to 41.6dp,
        // which is raised to 48dp.
        val headerHeight = maxOf(48.dp, (fontScale * 32f).dp)
        // At a font scale of 1, metadata reserves 62dp and the timeline 52dp. Both grow linearly
        // with the font scale.
        val metadataHeight = (fontScale * 58f + 4f).dp
        val timelineHeight = (fontScale * 16f + 36f).dp
        // Height used by everything except the artwork in the stacked layout.
        val reservedHeight = 24.dp + headerHeight + sectionSpacing + controlsSpacing + metadataHeight +
            metadataSpacing + timelineHeight + timelineSpacing + 72.dp + transportSpacing + 48.dp
        val maxArtworkSize = minOf(380.dp, contentWidth)
        // The 180dp floor is limited by the maximum so coerceIn never gets a range whose minimum
        // exceeds its maximum, which would throw.
        val minArtworkSize = minOf(180.dp, maxArtworkSize)
        // Example at font scale 1 in compact mode: reservedHeight is 24+48+8+14+62+4+52+4+72+6+48
        // = 342dp. A 600dp height leaves 258dp for the artwork, within 180..345 on a 393dp width.
        // At 500dp the leftover of 158dp is raised to the 180dp floor.
        val artworkSize = (availableHeight - reservedHeight).coerceIn(minArtworkSize, maxArtworkSize)
        val sideGap = 24.dp
        // Leaves at least 264dp plus the gap for the controls column. With a 700dp content width,
        // 700-264-24 = 412, capped at 280dp. Too narrow a width yields 0, so the range below stays
        // valid.
        val maxSideArtworkSize = minOf(280.dp, (contentWidth - 264.dp - sideGap).coerceAtLeast(0.dp))
        // Example: a 500dp height in compact mode gives 500-48-8-24 = 420dp, which is clamped to
        // the side maximum.
        val sideArtworkSize = (availableHeight - headerHeight - sectionSpacing - 24.dp)
            .coerceIn(minOf(180.dp, maxSideArtworkSize), maxSideArtworkSize)

        // The metadata, transport and auxiliary lambdas feed both layouts. In high-performance
        // mode they drop the animated scales for a fixed 1f.
        val metadata: @Composable () -> Unit = {
            FullPlayerSongMetadata(
                song = song,
                isFavorite = isFavorite,
                mutedText = mutedText,
                favoriteTint = favoriteTint,
                favoriteScale = if (highPerformanceMode) 1f else favoriteScale,
                onToggleFavorite = onToggleFavorite
            )
        }
        val transport: @Composable () -> Unit = {
            FullPlayerTransport(
                isPlaying = isPlaying,
                playbackMode = playbackMode,
                playButtonColor = playButtonColor,
                playPauseScale = if (highPerformanceMode) 1f else playPauseScale,
                onTogglePlayPause = onTogglePlayPause,
                onPrevious = onPrevious,
                onNext = onNext,
                onToggleShuffle = onToggleShuffle,
                onCycleRepeat = onCycleRepeat
            )
        }
        val auxiliary: @Composable () -> Unit = {
            FullPlayerAuxiliaryActions(
                djStatusLabel = djStatusLabel,
                timerRemainingMs = timerRemainingMs,
                mutedText = mutedText,
                onShowSleepTimer = onShowSleepTimer,
                onShowQueue = onShowQueue,
                addToPlaylist = addToPlaylist
            )
        }
        // Used only by the side layout, where metadata, timeline, transport and actions sit in one
        // column beside the artwork. The stacked layout calls the pieces one by one instead.
        val controls: @Composable () -> Unit = {
            Column(modifier = Modifier.fillMaxWidth()) {
                metadata()
                Spacer(Modifier.height(metadataSpacing))
                timeline()
                Spacer(Modifier.height(timelineSpacing))
                transport()
                Spacer(Modifier.height(transportSpacing))
                auxiliary()
            }
        }

        // The outer column scrolls when the content is taller than the screen. Its max bounds tie
        // it to the measured size before fillMaxSize. Because the padding comes after
        // verticalScroll, it sits inside the scrolled content and moves with it.
        Column(
            modifier = Modifier
                .widthIn(max = availableWidth)
                .heightIn(max = availableHeight)
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    start = horizontalPadding,
                    top = 8.dp,
                    end = horizontalPadding,
                    bottom = 16.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
        // In the stacked layout, the minimum height is the available height minus the 8dp top and
        // 16dp bottom padding, floored at zero. SpaceBetween then pushes the last section to the
        // bottom. The side layout has no minimum and packs from the top.
        Column(
            modifier = Modifier
                .widthIn(max = maxContentWidth)
                .fillMaxWidth()
                .heightIn(min = if (controlsOnSide) 0.dp else {
                    val h = availableHeight - 24.dp
                    if (h > 0.dp) h else 0.dp
                }),
            verticalArrangement = if (controlsOnSide) {
                Arrangement.Top
            } else {
                Arrangement.SpaceBetween
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header and its trailing spacer share one column so that the arrangement treats
            // them as a single child.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FullPlayerHeader(
                    sourceCaption = sourceCaption,
                    sourceName = sourceName,
                    mutedText = mutedText,
                    onClose = onClose,
                    onShowSongDetails = onShowSongDetails
                )
                Spacer(Modifier.height(sectionSpacing))
            }

            // Side-by-side branch: the artwork comes first at its square side size, then the
            // controls.
            if (controlsOnSide) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(sideGap),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    artwork(Modifier.size(sideArtworkSize))

                    // weight(1f) gives the controls all row width left after the artwork and the
                    // 24dp gap.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        controls()
                    }
                }
            } else {
                // Each stacked section carries its trailing spacer inside its own column.
                // SpaceBetween then adds extra room between sections while keeping each spacer as
                // a minimum gap.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    artwork(Modifier.size(artworkSize))
                    Spacer(Modifier.height(controlsSpacing))
                }

                Column(modifier = Modifier.fillMaxWidth()) {
                    metadata()
                    Spacer(Modifier.height(metadataSpacing))
                }
                Column(modifier = Modifier.fillMaxWidth()) {
                    timeline()
                    Spacer(Modifier.height(timelineSpacing))
                }
                Column(modifier = Modifier.fillMaxWidth()) {
                    transport()
                    Spacer(Modifier.height(transportSpacing))
                }
                // The auxiliary row comes last with no spacer, so it lands at the bottom edge of
                // the stretched column.
                auxiliary()
            }
        }
    }
    }
}

/**
 * Lays out a close button, a centered caption above the source name, and a song-details button.
 * The middle column takes weight(1f) between two 48dp buttons, so long text is cut to one
 * ellipsized line and never pushes the buttons off the row.
 */
@Composable
internal fun FullPlayerHeader(
    sourceCaption: String,
    sourceName: String,
    mutedText: Color,
    onClose: () -> Unit,
    onShowSongDetails: () -> Unit,
    ) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onClose,
            modifier = Modifier.size(48.dp)
        ) { CloseIcon() }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = sourceCaption,
                color = mutedText,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = sourceName,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        IconButton(
            onClick = onShowSongDetails,
            modifier = Modifier.size(48.dp)
        ) { SongDetailsIcon() }
    }
}

/**
 * Shows the title, artist and album in a weighted column beside a 48dp favorite toggle. The icon
 * and the spoken label both switch on isFavorite, and the animated scale comes from the caller.
 */
@Composable
internal fun FullPlayerSongMetadata(
    song: Song,
    isFavorite: Boolean,
    mutedText: Color,
    favoriteTint: Color,
    favoriteScale: Float,
    onToggleFavorite: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = song.title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = song.artist,
                color = mutedText,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The album text uses 80% of the muted color's own alpha. A muted alpha of 0.6 gives
            // 0.48.
            Text(
                text = song.album,
                color = mutedText.copy(alpha = mutedText.alpha * 0.8f),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Marks the button as selected for accessibility while the song is a favorite, alongside
        // the changing content description.
        IconButton(
            onClick = onToggleFavorite,
            modifier = Modifier
                .size(48.dp)
                .semantics {
                    selected = isFavorite
                }
        ) {
            // graphicsLayer scaling changes only drawing, not measured size, so an animated scale
            // does not move neighbouring items.
            Icon(
                modifier = Modifier.size(28.dp).graphicsLayer {
                    scaleX = favoriteScale
                    scaleY = favoriteScale
                },
                imageVector = if (isFavorite) MusicIcons.favoritesSelected else MusicIcons.favoriteAdd,
                contentDescription = if (isFavorite) "Quitar de favoritos" else "Agregar a favoritos",
                tint = favoriteTint
            )
        }
    }
}

/**
 * Shows five controls spread across a 72dp row: shuffle, previous, play/pause, next and repeat.
 * The shuffle and repeat states both come from the single playbackMode, so at most one of them
 * shows as active at a time.
 */
@Composable
internal fun FullPlayerTransport(
    isPlaying: Boolean,
    playbackMode: PlaybackMode,
    playButtonColor: Color,
    playPauseScale: Float,
    onTogglePlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToggleShuffle: () -> Unit,
    onCycleRepeat: () -> Unit
) {
    val shuffleEnabled = playbackMode == PlaybackMode.Shuffle
    // Both repeat modes count as enabled; any other mode, including Shuffle, leaves repeat off.
    val repeatEnabled = playbackMode == PlaybackMode.RepeatList || playbackMode == PlaybackMode.RepeatCurrent
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shuffle reports its state to accessibility through both selected and a spoken on/off
        // description, and turns the primary color when active.
        IconButton(
            onClick = onToggleShuffle,
            modifier = Modifier
                .size(48.dp)
                .semantics {
                    selected = shuffleEnabled
                    stateDescription = if (shuffleEnabled) "Activado" else "Desactivado"
                }
        ) {
            Icon(
                modifier = Modifier.size(26.dp),
                imageVector = if (shuffleEnabled) MusicIcons.shuffleSelected else MusicIcons.shuffle,
                contentDescription = if (shuffleEnabled) "Desactivar aleatorio" else "Activar aleatorio",
                tint = if (shuffleEnabled) MaterialTheme.colorScheme.primary else Color.White
            )
        }
        IconButton(
            onClick = onPrevious,
            modifier = Modifier.size(48.dp)
        ) { PreviousIcon() }

        // The 72dp circle matches the row height. Zero content padding keeps the 36dp icon
        // centered in the small button. The scale is applied through graphicsLayer, so it never
        // changes the row layout.
        Button(
            onClick = onTogglePlayPause,
            modifier = Modifier
                .size(72.dp)
                .graphicsLayer {
                    scaleX = playPauseScale
                    scaleY = playPauseScale
                },
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = playButtonColor,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Icon(
                modifier = Modifier.size(36.dp),
                imageVector = if (isPlaying) MusicIcons.pause else MusicIcons.play,
                contentDescription = if (isPlaying) "Pausar" else "Reproducir"
            )
        }

        IconButton(
            onClick = onNext,
            modifier = Modifier.size(48.dp)
        ) { NextIcon() }
        IconButton(
            onClick = onCycleRepeat,
            modifier = Modifier
                .size(48.dp)
                .semantics {
                    selected = repeatEnabled
                    // Accessibility services read the current mode's label as the repeat button's
                    // state.
                    stateDescription = playbackMode.label
                }
        ) {
            Icon(
                modifier = Modifier.size(26.dp),
                imageVector = when (playbackMode) {
                    PlaybackMode.RepeatCurrent -> MusicIcons.repeatOneSelected
                    PlaybackMode.RepeatList -> MusicIcons.repeatAllSelected
                    else -> MusicIcons.repeatAll
                },
                contentDescription = if (repeatEnabled) "Cambiar repetición" else "Activar repetición",
                tint = if (repeatEnabled) MaterialTheme.colorScheme.primary else Color.White
            )
        }
    }
}

/**
 * Shows an optional DJ status label, a sleep-timer button with the remaining time, the caller's
 * add-to-playlist slot and a queue button. Whether the DJ label is present decides how the row is
 * arranged.
 */
@Composable
internal fun FullPlayerAuxiliaryActions(
    djStatusLabel: String?,
    timerRemainingMs: Long,
    mutedText: Color,
    onShowSleepTimer: () -> Unit,
    onShowQueue: () -> Unit,
    addToPlaylist: @Composable () -> Unit
) {
    // With no DJ label, the three buttons spread across the row. With a label, the items pack to
    // the start and the label's weight pushes the buttons to the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        horizontalArrangement = if (djStatusLabel == null) {
            Arrangement.SpaceBetween
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val djContentDescription = "Estado de DJ"
        if (djStatusLabel != null) {
            // clearAndSetSemantics merges the icon and text into one node. Its fixed description
            // names the DJ status and its state reads the label.
            Row(
                modifier = Modifier.weight(1f).clearAndSetSemantics {
                    contentDescription = djContentDescription
                    stateDescription = djStatusLabel
                },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    imageVector = MusicIcons.dj,
                    contentDescription = null,
                    tint = mutedText
                )
                Text(
                    text = djStatusLabel,
                    color = mutedText,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // The timer counts as active only for a positive remaining time. Zero or a negative value
        // shows the idle icon and the "Desactivado" state.
        val sleepTimerActive = timerRemainingMs > 0L
        IconButton(
            onClick = onShowSleepTimer,
            modifier = Modifier
                .size(48.dp)
                .semantics {
                    selected = sleepTimerActive
                    stateDescription =
                        if (sleepTimerActive) formatDuration(timerRemainingMs) else "Desactivado"
                }
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(1.dp)
            ) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    imageVector = if (sleepTimerActive) MusicIcons.sleepTimerSelected else MusicIcons.sleepTimer,
                    contentDescription = "Temporizador de apagado",
                    tint = if (sleepTimerActive) MaterialTheme.colorScheme.primary else Color.White
                )
                if (sleepTimerActive) {
                    // The duration text is hidden from accessibility because the button's
                    // stateDescription already announces the same formatted time.
                    Text(
                        modifier = Modifier.clearAndSetSemantics { },
                        text = formatDuration(timerRemainingMs),
                        color = mutedText,
                        fontSize = 10.sp,
                        lineHeight = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        // The 48dp box gives the caller's add-to-playlist content the same footprint as the
        // neighbouring icon buttons.
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center
        ) { addToPlaylist() }

        IconButton(
            onClick = onShowQueue,
            modifier = Modifier.size(48.dp)
        ) { QueueIcon() }
    }
}
