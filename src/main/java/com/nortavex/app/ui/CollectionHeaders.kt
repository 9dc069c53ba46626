/*
 * Builds the header of a collection detail screen: a cover collage, a background gradient tinted
 * from the artwork, the type, title and track summary, and a row of actions. Songs and an optional
 * cover song id go through collectionArtworkSongs, which picks at most four songs.
 * CollectionArtwork lays those picks out as tiles, and CollectionDetailHeader also uses the first
 * pick's artwork to derive its accent color. Every action is a callback supplied by the caller;
 * the only state kept here is whether the options menu is open.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode

/**
 * Draws a rounded or circular cover whose layout depends on how many artwork songs are picked: one
 * fills the box, two sit side by side, three put one tile on the left and two stacked on the
 * right, and four form a 2×2 grid. The whole box is exposed to accessibility as a single node
 * described by the title, so the tiles themselves carry no descriptions.
 */
@Composable
fun CollectionArtwork(
    title: String,
    songs: List<Song>,
    modifier: Modifier = Modifier,
    coverSongId: Long? = null,
    favorite: Boolean = false,
    circle: Boolean = false,
    cornerRadius: Dp = 6.dp,
) {
    val highPerformanceMode = LocalHighPerformanceMode.current
    // Keyed on both inputs so the pick is redone only when the song list or the chosen cover
    // changes, not on every recomposition.
    val artworkSongs = remember(songs, coverSongId) {
        collectionArtworkSongs(songs, coverSongId)
    }
    val shape = if (circle) CircleShape else RoundedCornerShape(cornerRadius)
    Box(
        modifier = modifier
            .clip(shape)
            .clearAndSetSemantics { contentDescription = "Portada de $title" },
        contentAlignment = Alignment.Center,
    ) {
        when {
            // Favorites get the fixed gradient and icon regardless of songs or the performance
            // flag; this case is checked first, so it wins over every other case.
            favorite -> CollectionFavoriteArtwork()
            // When LocalHighPerformanceMode is set, no images are loaded; the initials placeholder
            // is shown instead, just as for a collection with no artwork.
            highPerformanceMode || artworkSongs.isEmpty() -> CollectionArtworkPlaceholder(title)

            artworkSongs.size == 1 -> CollectionArtworkTile(
                song = artworkSongs.first(),
                title = title,
            )

            artworkSongs.size == 2 -> Row(modifier = Modifier.fillMaxSize()) {
                artworkSongs.forEach { song ->
                    CollectionArtworkTile(
                        song = song,
                        title = title,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                    )
                }
            }

            // The first tile takes the left half at full height, and the second and third split
            // the right half vertically.
            artworkSongs.size == 3 -> Row(modifier = Modifier.fillMaxSize()) {
                CollectionArtworkTile(
                    song = artworkSongs[0],
                    title = title,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                )
                Column(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                ) {
                    CollectionArtworkTile(
                        song = artworkSongs[1],
                        title = title,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                    )
                    CollectionArtworkTile(
                        song = artworkSongs[2],
                        title = title,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                    )
                }
            }

            else -> Column(modifier = Modifier.fillMaxSize()) {
                // collectionArtworkSongs caps the list at four, so this branch always has exactly
                // four songs. The index row * 2 + column runs 0, 1 for the top row and 2, 3 for
                // the bottom.
                repeat(2) { row ->
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                    ) {
                        repeat(2) { column ->
                            val index = row * 2 + column
                            CollectionArtworkTile(
                                song = artworkSongs[index],
                                title = title,
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxSize(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Header for a playlist, artist or favorites page. Optional controls appear only when their
 * callback is given: onChangeCover adds the cover button and onDelete adds the options menu. Any
 * leadingActions are placed first in the action row.
 */
@Composable
fun CollectionDetailHeader(
    title: String,
    songs: List<Song>,
    subtitle: String,
    playbackMode: PlaybackMode,
    onBack: () -> Unit,
    onPlay: () -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
    modifier: Modifier = Modifier,
    coverSongId: Long? = null,
    favorite: Boolean = false,
    artist: Boolean = false,
    playDescription: String = "Reproducir colección",
    onChangeCover: (() -> Unit)? = null,
    isPlaying: Boolean = false,
    onDelete: (() -> Unit)? = null,
    leadingActions: @Composable RowScope.() -> Unit = {},
) {
    val colorScheme = MaterialTheme.colorScheme
    val highPerformanceMode = LocalHighPerformanceMode.current
    val artworkSongs = remember(songs, coverSongId) {
        collectionArtworkSongs(songs, coverSongId)
    }
    // This is the cover song when one applies, otherwise the first collage song; it is null when
    // no song has artwork.
    val representativeSong = artworkSongs.firstOrNull()
    // The URI that feeds the accent color is dropped for favorites and in high-performance mode,
    // so rememberArtworkAppearance then receives null.
    val artworkUri = representativeSong?.artworkUri.takeUnless { favorite || highPerformanceMode }
    val artworkAppearance = rememberArtworkAppearance(artworkUri)
    // Accent priority: the fixed favorites color first, then the color from the artwork appearance
    // when one is available, then the theme primary.
    val accent = when {
        favorite -> Color(0xFF008D86)
        artworkAppearance != null -> artworkAppearance.color
        else -> colorScheme.primary
    }
    // A background with luminance below 0.5 counts as dark. Dark themes blend in twice as much
    // accent as light ones: 48% at the top and 18% at the middle stop, against 24% and 9%. The
    // gradient ends at the plain background, so the header fades into the page below.
    val dark = colorScheme.background.luminance() < 0.5f
    val headerTop = lerp(
        colorScheme.background,
        accent,
        if (dark) 0.48f else 0.24f,
    )
    val headerMid = lerp(
        colorScheme.background,
        accent,
        if (dark) 0.18f else 0.09f,
    )
    // Negative durations are clamped to zero before summing. For example, three songs totalling
    // 7,500,000 ms give "3 canciones • 2 h 5 min", and a single song uses the singular "1
    // canción". The value is keyed only on songs.
    val metadata = remember(songs) {
        val tracks = songs.size
        val tracksLabel = if (tracks == 1) "1 canción" else "$tracks canciones"
        "$tracksLabel • ${collectionDurationLabel(songs.sumOf { it.durationMs.coerceAtLeast(0L) })}"
    }
    // A non-blank subtitle wins; otherwise favorite takes precedence over artist, and everything
    // else is labelled as a playlist.
    val typeLabel = subtitle.ifBlank {
        when {
            favorite -> "Favoritos"
            artist -> "Artista"
            else -> "Playlist"
        }
    }
    val fontScale = LocalDensity.current.fontScale
    // The cover counts as custom only when the chosen song is the one shown as artwork.
    val hasCustomCover = coverSongId != null && artworkSongs.any { it.id == coverSongId }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0.00f to headerTop,
                    0.58f to headerMid,
                    1.00f to colorScheme.background,
                ),
            ),
    ) {
        // The compact layout applies on narrow widths or large font scales and shrinks both the
        // artwork and the title type.
        val compact = maxWidth < 360.dp || fontScale > 1.3f
        // The preferred size is capped by the width minus 64 dp and is never negative. For
        // example, a 300 dp width is compact, so the size is min(196, 236) = 196 dp. A 250 dp
        // width gives min(196, 186) = 186 dp, and 400 dp at font scale 1.0 gives 216 dp.
        val artworkSize = minOf(
            if (compact) 196.dp else 216.dp,
            (maxWidth - 64.dp).coerceAtLeast(0.dp),
        )

        // The 56 dp top padding leaves room for the back button, which is drawn over this column
        // at the top-start corner.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 56.dp, bottom = 8.dp),
        ) {
            // Artist collections get a circular cover; all others use 6 dp rounded corners.
            CollectionArtwork(
                title = title,
                songs = songs,
                coverSongId = coverSongId,
                favorite = favorite,
                circle = artist,
                cornerRadius = 6.dp,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(artworkSize),
            )
            Spacer(Modifier.height(18.dp))
            Text(
                typeLabel,
                color = colorScheme.onBackground.copy(alpha = 0.72f),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                title,
                color = colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                lineHeight = if (compact) 31.sp else 34.sp,
                fontSize = if (compact) 26.sp else 28.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                metadata,
                color = colorScheme.onBackground.copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                leadingActions()
                onChangeCover?.let {
                    // The button is disabled and tinted with the outline color when the list is
                    // empty. Its icon switches to the photo variant once a cover song with artwork
                    // is in effect, and shows the add variant otherwise.
                    IconButton(onClick = onChangeCover, enabled = songs.isNotEmpty()) {
                        Icon(
                            imageVector = if (hasCustomCover) {
                                MusicIcons.photo
                            } else {
                                MusicIcons.photoAdd
                            },
                            contentDescription = "Cambiar portada",
                            modifier = Modifier.size(28.dp),
                            tint = if (songs.isNotEmpty()) colorScheme.onBackground else colorScheme.outline,
                        )
                    }
                }
                // The menu's open state is remembered per title, so it resets to closed when the
                // header is shown for a different collection. Choosing the item closes the menu
                // first and then calls the delete callback directly, with no further confirmation
                // here.
                onDelete?.let { deleteCollection ->
                    var showDeletePrompt by remember(title) { mutableStateOf(false) }
                    Box {
                        IconButton(onClick = { showDeletePrompt = true }) {
                            Icon(
                                imageVector = MusicIcons.more,
                                contentDescription = "Opciones de colección",
                                modifier = Modifier.size(28.dp),
                                tint = colorScheme.onBackground,
                            )
                        }
                        DropdownMenu(
                            expanded = showDeletePrompt,
                            onDismissRequest = { showDeletePrompt = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text("Eliminar playlist") },
                                leadingIcon = {
                                    Icon(
                                        imageVector = MusicIcons.delete,
                                        contentDescription = null,
                                        tint = colorScheme.error,
                                    )
                                },
                                onClick = {
                                    showDeletePrompt = false
                                    deleteCollection()
                                },
                            )
                        }
                    }
                }
                // The weighted spacer pushes shuffle and play to the end of the row, after any
                // leading, cover and menu actions.
                Spacer(Modifier.weight(1f))
                // Any mode other than Shuffle counts as inactive, so a tap moves from it to
                // Shuffle, and a tap while shuffling moves to Ordered. The semantics mark the
                // button as selected and give a spoken on/off state.
                val shuffleActive = playbackMode == PlaybackMode.Shuffle
                IconButton(
                    onClick = {
                        onPlaybackModeChange(
                            if (shuffleActive) PlaybackMode.Ordered else PlaybackMode.Shuffle,
                        )
                    },
                    modifier = Modifier.semantics {
                        selected = shuffleActive
                        stateDescription = if (shuffleActive) "Activado" else "Desactivado"
                    },
                    enabled = songs.isNotEmpty(),
                ) {
                    Icon(
                        imageVector = MusicIcons.shuffle,
                        contentDescription = "Aleatorio",
                        modifier = Modifier.size(28.dp),
                        tint = when {
                            // The disabled look takes precedence over the active highlight when
                            // the list is empty.
                            songs.isEmpty() -> colorScheme.outline
                            shuffleActive -> colorScheme.primary
                            else -> colorScheme.onBackground
                        },
                    )
                }
                // The 64 dp box is slightly larger than the 60 dp button, so the 7 dp playing dot,
                // aligned to the top-end corner with 3 dp padding, sits inside its bounds.
                Box(
                    modifier = Modifier.size(64.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    IconButton(
                        onClick = onPlay,
                        enabled = songs.isNotEmpty(),
                        modifier = Modifier
                            .size(60.dp)
                            .clip(CircleShape)
                            .background(
                                if (songs.isNotEmpty()) {
                                    colorScheme.primary
                                } else {
                                    colorScheme.surfaceVariant
                                },
                            )
                            .semantics {
                                // A state description is added only while playing; otherwise the
                                // button is announced by its content description alone.
                                if (isPlaying) stateDescription = "Reproduciendo"
                            },
                    ) {
                        Icon(
                            imageVector = MusicIcons.play,
                            contentDescription = playDescription,
                            modifier = Modifier.size(38.dp),
                            tint = if (songs.isNotEmpty()) {
                                colorScheme.onPrimary
                            } else {
                                colorScheme.outline
                            },
                        )
                    }
                    // The dot appears only when playback is on and the collection has songs,
                    // matching the enabled state of the button.
                    if (isPlaying && songs.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(3.dp)
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(colorScheme.primary),
                        )
                    }
                }
            }
        }

        // Declared after the column, so it draws above it, and aligned to the top-start of the
        // whole header rather than inside the padded column.
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 6.dp),
        ) {
            Icon(
                imageVector = MusicIcons.back,
                contentDescription = "Volver",
                tint = colorScheme.onBackground,
            )
        }
    }
}

// Uses the chosen cover song if it has artwork, otherwise up to four distinct artworks.
private fun collectionArtworkSongs(songs: List<Song>, coverSongId: Long?): List<Song> {
    // A cover song id is honoured only if that song is in the list and has a non-blank artwork
    // URI. A missing id, or a song without artwork, falls through to the collage.
    val selectedCover = coverSongId
        ?.let { id -> songs.firstOrNull { it.id == id && !it.artworkUri.isNullOrBlank() } }
    // The fallback keeps songs with artwork, drops later songs that repeat an already-seen URI,
    // and stops after four. For example, five songs where two share one image and one has none
    // yield three songs. An empty input gives an empty list.
    return if (selectedCover != null) listOf(selectedCover) else songs
        .asSequence()
        .filter { !it.artworkUri.isNullOrBlank() }
        .distinctBy { it.artworkUri }
        .take(4)
        .toList()
}

@Composable
private fun CollectionArtworkTile(
    song: Song,
    title: String,
    modifier: Modifier = Modifier,
) {
    // The placeholder is drawn first and the cropped image on top of it, so the initials show
    // wherever the image has not painted.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        CollectionArtworkPlaceholder(title)
        AsyncImage(
            model = song.artworkUri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun CollectionArtworkPlaceholder(title: String) {
    // Takes the first letter of each of the first two whitespace-separated words, uppercased. For
    // example, "  lo-fi  nights " gives "LN". A blank title leaves only empty parts, which are
    // filtered out, so the result is empty and the icon is shown instead.
    val initials = remember(title) {
        title.trim()
            .split(Regex("\\s+"))
            .filter { it.isNotBlank() }
            .take(2)
            .mapNotNull { part -> part.firstOrNull()?.uppercaseChar() }
            .joinToString("")
    }
    val colors = MaterialTheme.colorScheme
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        colors.primaryContainer,
                        lerp(colors.primaryContainer, colors.primary, 0.30f),
                    ),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (initials.isNotEmpty()) {
            // The font size is a quarter of the available width, read as sp and clamped to 16–64.
            // For example, a 100 dp width gives 25 sp, a 40 dp width gives 10, raised to 16, and a
            // 300 dp width gives 75, lowered to 64.
            Text(
                text = initials,
                color = colors.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
                fontSize = (maxWidth.value * 0.25f).coerceIn(16f, 64f).sp,
                maxLines = 1,
            )
        } else {
            Icon(
                imageVector = MusicIcons.tracks,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.40f),
                tint = colors.onPrimaryContainer,
            )
        }
    }
}

@Composable
private fun CollectionFavoriteArtwork() {
    // A fixed three-color gradient with a white favorites icon at 46% of the box size, independent
    // of the theme.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(Color(0xFF075A73), Color(0xFF008A83), Color(0xFF8DE5CA)),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = MusicIcons.favoritesSelected,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.46f),
            tint = Color.White,
        )
    }
}

/**
 * Converts to whole minutes by truncation, then splits off the hours. For example, 7,500,000 ms is
 * 125 minutes, shown as "2 h 5 min"; 59,999 ms shows "0 min"; negative input is clamped to zero.
 */
private fun collectionDurationLabel(durationMs: Long): String {
    val totalMinutes = durationMs.coerceAtLeast(0L) / 60_000L
    val hours = totalMinutes / 60L
    val minutes = totalMinutes % 60L
    return if (hours > 0L) "$hours h $minutes min" else "$minutes min"
}
