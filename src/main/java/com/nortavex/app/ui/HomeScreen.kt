/*
 * Builds the home screen from a PlayerUiState snapshot and forwards every user action to the
 * caller through callbacks. HomeScreen first derives visible songs, favorites, up to 12 recent
 * albums and up to 12 playlists, each cached with remember on just the inputs it reads. It then
 * lays them out as keyed items of one LazyColumn inside LibraryPullToRefresh: a header with two
 * summary cards, an empty-library prompt, an album carousel, a now-playing shortcut and the
 * playlists section. The only state held here is whether the create-playlist dialog is open. The
 * smaller composables switch between row and stacked layouts by available width and font scale,
 * and drop borders and gradients when LocalHighPerformanceMode is true.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

@Composable
fun HomeScreen(
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    progressUpdatesEnabled: Boolean,
    modifier: Modifier = Modifier,
    contentBottomPadding: Dp = 144.dp,
    onOpenMenu: () -> Unit,
    onOpenSongs: () -> Unit,
    onOpenAlbums: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
    onOpenAlbum: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    onPrevious: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    onDismissSession: () -> Unit,
    onOpenLibrary: () -> Unit,
    onRefreshLibrary: () -> Unit,
    onCreatePlaylist: (String) -> Boolean,
) {
    // rememberSaveable keeps the dialog open across configuration changes; it is set only by the
    // playlists section's create action and cleared only by the dialog's onDismiss.
    var showCreatePlaylist by rememberSaveable { mutableStateOf(false) }
    // Keyed on the three fields that decide visibility, so changes elsewhere in uiState, such as
    // the current song, reuse the cached list instead of filtering the library again.
    val librarySongs = remember(
        uiState.songs,
        uiState.hiddenFolderPaths,
        uiState.excludeSmallAudios,
    ) {
        uiState.visibleLibrarySongs()
    }
    // Keeps library order and drops favorite ids whose songs are not visible, so the count on the
    // Favoritos card can be lower than the size of favoriteSongIds.
    val favorites = remember(librarySongs, uiState.favoriteSongIds) {
        librarySongs.filter { it.id in uiState.favoriteSongIds }
    }
    // Each group's cover is its first song that has artwork (null if none), and its recency is the
    // newest dateAddedSeconds among its songs, 0 for a group with no songs. Sorting is newest
    // first, then case-insensitive title, then exact title. Example: "beta" and "Alpha" both at
    // 1700 give Alpha first; "abc" and "ABC" tie on the lowercase key and are ordered by the exact
    // comparison. Only the first 12 groups are kept.
    val recentAlbums = remember(librarySongs) {
        librarySongs
            .toMusicGroups(MusicLibraryView.Albums, SortMode.Recent)
            .map {
                HomeAlbum(
                    title = it.title,
                    songs = it.songs,
                    coverSongId = it.songs.firstOrNull { song -> song.artworkUri != null }?.id,
                    lastAddedSeconds = it.songs.maxOfOrNull { song -> song.dateAddedSeconds } ?: 0L,
                )
            }
            .sortedWith(
                compareByDescending<HomeAlbum> { it.lastAddedSeconds }
                    .thenBy { it.title.lowercase(Locale.ROOT) }
                    .thenBy { it.title },
            )
            .take(12)
    }
    // Only the first 12 playlists in uiState order are shown. Their songs are resolved through the
    // visible library, so ids of hidden, excluded or missing songs are dropped, and an id listed
    // twice appears twice.
    val playlists = remember(uiState.playlists, librarySongs) {
        // Returning early avoids building the id map when there are no playlists.
        if (uiState.playlists.isEmpty()) {
            emptyList()
        } else {
            // associateBy keeps the last song for a repeated id.
            val songsById = librarySongs.associateBy { it.id }
            uiState.playlists.take(12).map { playlist ->
                val playlistSongs = playlist.songIds.mapNotNull { songId -> songsById[songId] }
                // A stored cover id is kept only if that song survived the visibility filter for
                // this playlist; otherwise it becomes null.
                HomePlaylist(
                    playlist = playlist,
                    songs = playlistSongs,
                    coverSongId = playlist.coverSongId?.takeIf { coverSongId ->
                        playlistSongs.any { it.id == coverSongId }
                    },
                )
            }
        }
    }

    Box(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
    ) {
        // The list has to use the modifier that LibraryPullToRefresh passes in, and the refresh
        // callback is the same one the empty-library button uses.
        LibraryPullToRefresh(
            isLoading = uiState.isLoading,
            onRefresh = onRefreshLibrary,
        ) { listModifier ->
            LazyColumn(
                modifier = listModifier,
                contentPadding = PaddingValues(
                    top = 12.dp,
                    bottom = contentBottomPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(22.dp),
            ) {
                // Stable keys let the lazy list keep each item's state when the conditional items
                // before it appear or disappear. contentType groups items for composition reuse.
                item(key = "home-header", contentType = "header") {
                    HomeHeader(onOpenMenu)
                    // Both counts come from the visible songs, so hidden and excluded songs are
                    // not counted, as the lists the cards open do not show them.
                    HomePrimaryCards(
                        favoriteCount = favorites.size,
                        songCount = librarySongs.size,
                        onOpenFavorites = onOpenFavorites,
                        onOpenSongs = onOpenSongs,
                    )
                }
                // This prompt is added alongside the header and the playlists section, not in
                // place of them.
                if (librarySongs.isEmpty()) {
                    item(key = "home-empty-library", contentType = "empty-library") {
                        HomeEmptyLibrary(
                            isLoading = uiState.isLoading,
                            onRefresh = onRefreshLibrary,
                            onOpenLibrary = onOpenLibrary,
                        )
                    }
                }
                // The carousel is left out entirely when no albums are derived, which happens
                // whenever the visible library is empty.
                if (recentAlbums.isNotEmpty()) {
                    item(key = "home-recent-albums", contentType = "carousel") {
                        HomeSectionTitle("Albumes recientes", "Ver todo", onOpenAlbums)
                        HomeAlbumCarousel(recentAlbums, onOpenAlbum)
                    }
                }
                // The now-playing item exists only while uiState.currentSong is non-null, and it
                // receives the progress StateFlow rather than a value, so reading progress is left
                // to the shortcut.
                uiState.currentSong?.let { song ->
                    item(key = "home-current-song", contentType = "current-song") {
                        HomeSectionTitle("Reproduciendo")
                        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                            HomeCurrentSongShortcut(
                                song = song,
                                uiState = uiState,
                                playbackProgressState = playbackProgressState,
                                progressUpdatesEnabled = progressUpdatesEnabled,
                                onOpenPlayer = onOpenPlayer,
                                onPrevious = onPrevious,
                                onTogglePlayPause = onTogglePlayPause,
                                onNext = onNext,
                                onDismissSession = onDismissSession,
                            )
                        }
                    }
                }
                // This item is added even when playlists is empty. Its create action only sets the
                // local dialog flag and does not call onCreatePlaylist.
                item(key = "home-playlists", contentType = "playlists") {
                    HomeSectionTitle(
                        title = "Playlists",
                        actionLabel = "Ver todo",
                        onAction = onOpenLibrary,
                    )
                    HomePlaylistsSection(
                        playlists = playlists,
                        onCreatePlaylist = { showCreatePlaylist = true },
                        onOpenPlaylist = onOpenPlaylist,
                    )
                }
            }
        }
    }

    // The dialog is composed outside the list, so scrolling does not remove it. It receives the
    // names of all playlists, not just the 12 shown, and the Boolean result of onCreatePlaylist is
    // left for the dialog to handle.
    if (showCreatePlaylist) {
        CreatePlaylistDialog(
            existingPlaylistNames = uiState.playlists.map { it.name },
            onCreatePlaylist = onCreatePlaylist,
            onDismiss = { showCreatePlaylist = false },
        )
    }
}

@Composable
private fun HomeHeader(onOpenMenu: () -> Unit) {
    // remember with no keys builds the two-colour title once and reuses it on every recomposition.
    val brand = remember {
        buildAnnotatedString {
            withStyle(SpanStyle(color = Color(0xFFF7F8FB))) { append("Soft") }
            withStyle(SpanStyle(color = Color(0xFF1FE6D6))) { append("Music") }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title shrink and end in an ellipsis on one line, so the menu button
        // always keeps its full width.
        Text(
            text = brand,
            modifier = Modifier.weight(1f).semantics { heading() },
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 36.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        HomeMenuButton(onClick = onOpenMenu)
    }
}

@Composable
private fun HomePrimaryCards(
    favoriteCount: Int,
    songCount: Int,
    onOpenFavorites: () -> Unit,
    onOpenSongs: () -> Unit,
) {
    val fontScale = LocalDensity.current.fontScale
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // Stack icon above the texts when each card would be narrower than 160dp or text is enlarged.
        val stacked = (maxWidth - 10.dp) / 2 < 160.dp || fontScale > 1.25f
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both cards get the same stacked flag, so they always share one layout.
            HomePrimaryCard(
                title = "Favoritos",
                count = favoriteCount,
                icon = MusicIcons.favorites,
                stacked = stacked,
                onClick = onOpenFavorites,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
            HomePrimaryCard(
                title = "Tus canciones",
                count = songCount,
                icon = MusicIcons.tracksSelected,
                stacked = stacked,
                onClick = onOpenSongs,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
        }
    }
}

@Composable
private fun HomePrimaryCard(
    title: String,
    count: Int,
    icon: ImageVector,
    stacked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val highPerformance = LocalHighPerformanceMode.current
    val primary = colors.primary
    val shape = RoundedCornerShape(14.dp)
    // The border and drawWithCache chain belongs to the else branch only. With high-performance
    // mode the card gets neither border nor gradient.
    val cardSurface = if (highPerformance) Modifier else Modifier
        .border(1.dp, colors.onSurface.copy(alpha = 0.045f), shape)
        .drawWithCache {
            // drawWithCache rebuilds the brush only when the card size changes. The gradient runs
            // from bottom-left to top-right, fading from a faint primary tint to transparent.
            val tint = Brush.linearGradient(
                colors = listOf(primary.copy(alpha = 0.065f), Color.Transparent),
                start = Offset(0f, size.height),
                end = Offset(size.width, 0f),
            )
            onDrawBehind { drawRect(brush = tint) }
        }
    // Order matters here. clip comes before background and clickable, so both the fill and the
    // ripple follow the rounded shape, and padding comes last, so it lies inside the touch target.
    // heightIn sets the 88dp floor for the card.
    val cardModifier = modifier
        .heightIn(min = 88.dp)
        .clip(shape)
        .background(colors.surface)
        .then(cardSurface)
        .clickable(role = Role.Button, onClick = onClick)
        .padding(horizontal = 10.dp, vertical = 14.dp)
    // Both slots are declared once, so the stacked and inline layouts show the same icon and
    // chevron.
    val leadingIcon: @Composable () -> Unit = {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = primary,
        )
    }
    val chevron: @Composable () -> Unit = {
        Icon(
            imageVector = MusicIcons.chevronDown,
            contentDescription = null,
            modifier = Modifier.size(10.dp).rotate(-90f),
            tint = colors.onSurfaceVariant,
        )
    }
    // The stacked layout puts the icon and chevron on a top row and gives the texts the full card
    // width. The inline layout lets the texts take whatever width remains between icon and
    // chevron.
    if (stacked) {
        Column(
            modifier = cardModifier,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                leadingIcon()
                chevron()
            }
            HomePrimaryTexts(title, count, Modifier.fillMaxWidth())
        }
    } else {
        Row(
            modifier = cardModifier,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingIcon()
            HomePrimaryTexts(title, count, Modifier.weight(1f))
            chevron()
        }
    }
}

@Composable
private fun HomePrimaryTexts(
    title: String,
    count: Int,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Title and count each allow two lines, so a stacked card can grow taller than its 88dp
        // minimum. That growth is what the intrinsic height in the parent row balances.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 19.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Text(
            text = songCountLabel(count),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            lineHeight = 15.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * A section title shared by this screen and others in the package. The action is shown only when
 * both actionLabel and onAction are non-null, so HomeSectionTitle("Reproduciendo") renders the
 * heading alone. Example: at 340dp width, or with fontScale 1.3, the action moves under the
 * heading and aligns to the end; at 400dp and scale 1.0 it sits on the same row.
 */
@Composable
internal fun HomeSectionTitle(
    title: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    val fontScale = LocalDensity.current.fontScale
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Narrow screens or enlarged text put the action below the heading.
        if (maxWidth < 350.dp || fontScale > 1.25f) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                HomeSectionHeading(title, Modifier.fillMaxWidth())
                if (onAction != null && actionLabel != null) {
                    HomeSectionAction(
                        actionLabel,
                        onAction,
                        Modifier.align(Alignment.End),
                    )
                }
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the heading the space the action does not use, so a long
                // heading wraps instead of pushing the action off the row.
                HomeSectionHeading(title, Modifier.weight(1f))
                if (onAction != null && actionLabel != null) {
                    HomeSectionAction(actionLabel, onAction)
                }
            }
        }
    }
}

@Composable
private fun HomeSectionHeading(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier.semantics { heading() },
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 23.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 29.sp,
    )
}

@Composable
private fun HomeSectionAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Zero horizontal padding lines the label up with the 16dp edge the heading uses. The 6dp
    // vertical padding keeps some touch height.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 6.dp),
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        Icon(
            imageVector = MusicIcons.chevronDown,
            contentDescription = null,
            modifier = Modifier.padding(start = 4.dp).size(14.dp).rotate(-90f),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * A tile used by the album carousel and other callers in the package. The column width is fixed to
 * artworkSize, so the title wraps to the width of the artwork. compact only shrinks the title font
 * and line height. The count comes from songs.size, so it reflects whatever list the caller
 * passes.
 */
@Composable
internal fun HomeCollectionCard(
    title: String,
    songs: List<Song>,
    coverSongId: Long?,
    artworkSize: Dp,
    compact: Boolean = false,
    onClick: () -> Unit,
) {
    val highPerformance = LocalHighPerformanceMode.current
    val colors = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(12.dp)
    // clip comes before clickable so the press ripple is bounded by the 12dp corners, and the
    // bottom padding sits inside the touch area.
    Column(
        modifier = Modifier
            .width(artworkSize)
            .clip(shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // High-performance mode drops the artwork border.
        val artBorder = if (highPerformance) {
            Modifier
        } else {
            Modifier.border(1.dp, colors.onSurface.copy(alpha = 0.10f), shape)
        }
        // The artwork is decorative; the caption below carries the accessible label.
        CollectionArtwork(
            title = title,
            songs = songs,
            modifier = Modifier
                .size(artworkSize)
                .then(artBorder)
                .clearAndSetSemantics { },
            coverSongId = coverSongId,
            cornerRadius = 12.dp,
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = 2.dp),
            color = colors.onSurface,
            fontSize = if (compact) 13.sp else 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = if (compact) 17.sp else 19.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Text(
            text = songCountLabel(songs.size),
            color = colors.onSurfaceVariant,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun HomeEmptyLibrary(
    isLoading: Boolean,
    onRefresh: () -> Unit,
    onOpenLibrary: () -> Unit,
) {
    // Shown only when the visible song list is empty, which covers both an empty device library
    // and songs that are all hidden or excluded.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(
            imageVector = MusicIcons.library,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            if (isLoading) "Buscando tu música…" else "Tu música empieza aquí",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            "Las canciones de tu dispositivo aparecerán en Inicio.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // While loading, the button is disabled and both texts switch to progress wording, so a
        // refresh cannot be started twice from here. The folder shortcut below stays enabled.
        Button(onClick = onRefresh, enabled = !isLoading) {
            Text(if (isLoading) "Actualizando…" else "Actualizar biblioteca")
        }
        TextButton(onClick = onOpenLibrary) { Text("Ver mis carpetas") }
    }
}
