/*
 * Shows the local music library as a filterable list of collections built from PlayerUiState:
 * favorites first, then playlists, albums and artists. The chosen filter, sort order, search
 * visibility and query live in rememberSaveable state, so they survive configuration changes. The
 * song lists, collections, search terms and visible rows are memoized with remember and rebuilt
 * only when their keys change. A caller can force a filter by passing a new filterRequestId
 * together with requestedFilter. Tapping a row calls the navigation callback for its kind, and
 * private composables below draw the search field, chips, sort menu, rows and empty state.
 */
package com.nortavex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.player.PlayerUiState

/**
 * Biblioteca local: portada/ícono cuadrado a la izquierda,
 * textos jerárquicos a la derecha.
 */
@Composable
fun LocalLibraryScreen(
    uiState: PlayerUiState,
    modifier: Modifier = Modifier,
    bottomPadding: Dp = 144.dp,
    onOpenMenu: () -> Unit,
    onCreatePlaylist: (String) -> Boolean,
    onOpenFavorites: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenSongs: () -> Unit,
    requestedFilter: LibraryCollectionFilter? = null,
    filterRequestId: Long = 0L
) {
    // When this flag is set, the search field appears without transitions and list rows get no
    // animateItem modifier, so changes to the list show instantly.
    val highPerformanceMode = LocalHighPerformanceMode.current
    // Each spec is typed for its use: Float for alpha fades, IntSize for the search field's expand
    // and shrink, and IntOffset for row placement, which gets 220 where the fades get 180.
    val fadeSpec: FiniteAnimationSpec<Float> = nortaVexMotionSpec(180)
    val sizeSpec: FiniteAnimationSpec<IntSize> = nortaVexMotionSpec(180)
    val placementSpec: FiniteAnimationSpec<IntOffset> = nortaVexMotionSpec(220)

    // The filter is kept as the enum's name string rather than the enum, and it is mapped back
    // below; a name that matches no entry also resolves to null and shows every collection.
    var selectedFilterName by rememberSaveable { mutableStateOf<String?>(null) }
    // False keeps the order in which collections are built: favorites, playlists, albums, then
    // artists.
    var sortByName by rememberSaveable { mutableStateOf(false) }
    var searchVisible by rememberSaveable { mutableStateOf(false) }
    var searchQuery by rememberSaveable { mutableStateOf("") }
    var showCreatePlaylist by rememberSaveable { mutableStateOf(false) }
    // This starts at 0, which equals filterRequestId's default, so a screen opened without a
    // request applies nothing. Because it is saved, a request that was already applied is not
    // replayed after recreation, and the user's later chip choice is not overwritten.
    var lastAppliedFilterRequestId by rememberSaveable { mutableStateOf(0L) }
    val listState = rememberLazyListState()

    // Convertir el nombre persistido a enum (puede ser null para "todas")
    val activeFilter = selectedFilterName?.let { name ->
        LibraryCollectionFilter.entries.firstOrNull { it.name == name }
    }

    // This is attached to the search field's modifier and asked for focus once the field is shown.
    val focusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // Focus is cleared and the IME is hidden. The keyboard controller can be null, and then only
    // the focus is cleared.
    val dismissKeyboard: () -> Unit = {
        localFocusManager.clearFocus()
        softwareKeyboardController?.hide()
    }
    // The query is cleared along with hiding the field, so hidden search text never keeps
    // narrowing the list.
    val closeSearch: () -> Unit = {
        searchVisible = false
        searchQuery = ""
        dismissKeyboard()
    }

    // Aplicar el filtro cuando llega un request externo,
    // con scroll-al-top para asegurar que veamos los resultados.
    LaunchedEffect(filterRequestId) {
        // The effect restarts whenever filterRequestId changes, but it applies a request only when
        // the id differs from the last one applied. For example, with id 3 arriving after 2, the
        // filter is set and 3 is stored; recomposing with 3 again does nothing. A null
        // requestedFilter resets the screen to all collections, and any open search is closed.
        if (filterRequestId != lastAppliedFilterRequestId) {
            selectedFilterName = requestedFilter?.name
            searchVisible = false
            searchQuery = ""
            dismissKeyboard()
            lastAppliedFilterRequestId = filterRequestId
            // The scroll suspends, so it comes after every state write; the list then starts at
            // the top of the newly filtered results.
            listState.scrollToItem(0)
        }
    }

    // Back is intercepted only while the search field is open and navigation back is enabled.
    // Otherwise the press passes to other handlers.
    BackHandler(enabled = searchVisible && LocalNavigationBackEnabled.current, onBack = closeSearch)

    // This is recomputed only when the song list, the hidden folders or the small-audio setting
    // changes.
    val songs = remember(uiState.songs, uiState.hiddenFolderPaths, uiState.excludeSmallAudios) {
        visibleLibrarySongs(uiState)
    }
    // favoriteSongs reads uiState directly, but the visible songs are part of the key, so
    // favorites are rebuilt whenever those change.
    val favorites = remember(uiState.favoriteSongIds, songs, uiState.sortMode) {
        favoriteSongs(uiState)
    }

    // Every key gets a prefix for its kind, so an album and an artist with the same title still
    // get distinct LazyColumn keys.
    val collections = remember(uiState.playlists, songs, favorites, uiState.sortMode, uiState.hiddenFolderPaths, uiState.excludeSmallAudios) {
        buildList {
            // The favorites entry is added every time, even with zero favorite songs, so the
            // unfiltered list is never empty.
            add(LibraryLocalCollection("library:favorites", "Tus favoritos", "Playlist · ${songCountLabel(favorites.size)}", LibraryCollectionKind.Favorites, favorites))
            uiState.playlists.forEach { playlist ->
                val playlistSongs = songsFrom(playlist, songs, uiState.hiddenFolderPaths, uiState.excludeSmallAudios)
                // Playlist songs are resolved against the visible songs with the same folder and
                // size settings. The playlist id is kept on the entry because the row click uses
                // it to open the playlist.
                add(LibraryLocalCollection("library:playlist:${playlist.id}", playlist.name, "Playlist · ${songCountLabel(playlistSongs.size)}", LibraryCollectionKind.Playlist, playlistSongs, playlist.coverSongId, playlist.id))
            }
            // Album subtitles reuse the group's own subtitle, while artist subtitles below show
            // only a song count.
            toMusicGroups(songs, MusicLibraryView.Albums, uiState.sortMode).forEach { group ->
                add(LibraryLocalCollection("library:album:${group.title}", group.title, "Álbum · ${group.subtitle}", LibraryCollectionKind.Album, group.songs))
            }
            toMusicGroups(songs, MusicLibraryView.Artists, uiState.sortMode).forEach { group ->
                add(LibraryLocalCollection("library:artist:${group.title}", group.title, "Artista · ${songCountLabel(group.songs.size)}", LibraryCollectionKind.Artist, group.songs))
            }
        }
    }
    // The normalized query is split on runs of whitespace and blank pieces are dropped. A query
    // like "a   b" gives two terms, and an empty or all-space query gives none.
    val quickSearchTerms = remember(searchQuery) {
        normalizedSearchText(searchQuery).split(Regex("\\s+")).filter { it.isNotBlank() }
    }
    // Every term must appear in a collection's searchText, so terms narrow with AND; with no terms
    // all() is true and nothing is dropped. Sorting by name puts favorites first, because false
    // sorts before true, and then orders the rest by normalized title across kinds.
    val visibleCollections = remember(collections, activeFilter, sortByName, quickSearchTerms) {
        collections
            .filter { collection -> collection.isIncludedIn(activeFilter) }
            .filter { collection -> quickSearchTerms.all { term -> collection.searchText.contains(term) } }
            .let { result -> if (sortByName) result.sortedWith(compareBy<LibraryLocalCollection>{it.kind != LibraryCollectionKind.Favorites}.thenBy { normalizedSearchText(it.title) }) else result }
    }

    // Top to bottom: header, the optional search field, filter chips, the sort and count row, then
    // the list, which takes the remaining height through weight.
    Column(
        modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            HomeMenuButton(onOpenMenu)
            Spacer(Modifier.width(12.dp))
            Text(
                "Tu biblioteca",
                Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // One button toggles search. Closing also clears the query and hides the keyboard;
            // opening only shows the field, and the effect inside it requests focus.
            IconButton(onClick = {
                if (searchVisible) {
                    closeSearch()
                } else {
                    searchVisible = true
                }
            }) {
                Icon(
                    imageVector = if (searchVisible) MusicIcons.close else MusicIcons.search,
                    contentDescription = if (searchVisible) "Cerrar búsqueda" else "Buscar en tu biblioteca",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The keyboard is dismissed before the dialog opens, so the search IME does not stay
            // over it.
            IconButton(onClick = {
                dismissKeyboard()
                showCreatePlaylist = true
            }) { Icon(MusicIcons.plus, "Crear playlist local", tint = MaterialTheme.colorScheme.onSurfaceVariant) }
        }

        // With high-performance mode the field simply appears and disappears. Otherwise it fades
        // and grows from its top edge.
        AnimatedVisibility(
            visible = searchVisible,
            enter = if (highPerformanceMode) EnterTransition.None else fadeIn(fadeSpec) + expandVertically(sizeSpec, expandFrom = Alignment.Top),
            exit = if (highPerformanceMode) ExitTransition.None else fadeOut(fadeSpec) + shrinkVertically(sizeSpec, shrinkTowards = Alignment.Top)
        ) {
            // This runs when the animated content enters. The guard stops it from taking focus
            // during the exit animation, while the content is still composed but searchVisible is
            // already false.
            LaunchedEffect(searchVisible) {
                if (searchVisible) focusRequester.requestFocus()
            }
            LibraryLocalSearchField(
                query = searchQuery,
                onQueryChange = { searchQuery = it },
                onSearch = dismissKeyboard,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .focusRequester(focusRequester)
            )
        }

        // Chips scroll sideways, so every filter stays reachable on narrow screens.
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Only one chip can be selected. Tapping the active chip clears the filter to null,
            // and tapping another chip replaces it.
            LibraryCollectionFilter.entries.forEach { filter ->
                LibraryLocalFilterChip(
                    label = filter.label,
                    selected = activeFilter == filter,
                    onClick = {
                        selectedFilterName = if (activeFilter == filter) null else filter.name
                    }
                )
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The menu reports only the new boolean; visibleCollections is re-sorted through its
            // remember key.
            LibraryLocalSortMenu(
                sortByName = sortByName,
                onSortChange = { sortByName = it }
            )
            Spacer(Modifier.weight(1f))
            // The when lists null plus Playlists, Albums and Artists, which covers every case the
            // compiler accepts for this expression. The no-filter case builds its singular and
            // plural text inline, for example "1 colección" or "7 colecciones".
            Text(
                text = when (activeFilter) {
                    null -> if (visibleCollections.size == 1) "1 colección" else "${visibleCollections.size} colecciones"
                    LibraryCollectionFilter.Playlists -> playlistCountLabel(visibleCollections.size)
                    LibraryCollectionFilter.Albums -> albumCountLabel(visibleCollections.size)
                    LibraryCollectionFilter.Artists -> artistCountLabel(visibleCollections.size)
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                maxLines = 1
            )
        }

        // Lista de colecciones con keys y contentType
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), state = listState, contentPadding = PaddingValues(bottom = bottomPadding + 24.dp)) {
            // Stable keys per collection let animateItem follow rows as filtering and sorting move
            // them, and all rows share one content type.
            items(visibleCollections, key = { it.key }, contentType = { "library-collection" }) { collection ->
                LibraryLocalCollectionRow(
                    collection = collection,
                    modifier = if (highPerformanceMode) Modifier else Modifier.animateItem(fadeInSpec = fadeSpec, placementSpec = placementSpec, fadeOutSpec = fadeSpec),
                    onClick = {
                        // Cerrar teclado al entrar a la colección
                        dismissKeyboard()
                        when (collection.kind) {
                            // Favorites has a dedicated callback. A playlist entry opens only when
                            // it has an id, and albums and artists are opened by title.
                            LibraryCollectionKind.Favorites -> onOpenFavorites()
                            LibraryCollectionKind.Playlist -> collection.playlistId?.let(onOpenPlaylist)
                            LibraryCollectionKind.Album -> onOpenAlbum(collection.title)
                            LibraryCollectionKind.Artist -> onOpenArtist(collection.title)
                        }
                    }
                )
            }
            // At most one trailing item is added, checked in this order. A search with no matches
            // shows the no-results text even while loading. Otherwise an empty song list shows a
            // spinner while loading, or the empty state with a link to the songs screen when no
            // search is active.
            if (quickSearchTerms.isNotEmpty() && visibleCollections.isEmpty()) item(key = "library:no-results") { Text("Sin coincidencias para \"$searchQuery\"", Modifier.fillMaxWidth().padding(28.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center) } else if (songs.isEmpty() && uiState.isLoading) item(key = "library:loading") { Box(Modifier.fillMaxWidth().padding(28.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(strokeWidth = 2.dp, color = MaterialTheme.colorScheme.primary) } } else if (songs.isEmpty() && quickSearchTerms.isEmpty()) item(key = "library:empty") { LibraryLocalEmptyState("Sin música visible", "Revisa las carpetas locales o ajusta los filtros de la biblioteca.", "Abrir canciones", onOpenSongs) }
        }
    }

    // The dialog gets the existing playlist names and the create callback, and its trailing lambda
    // clears the flag to close it.
    if (showCreatePlaylist) CreatePlaylistDialog(uiState.playlists.map { it.name }, onCreatePlaylist) { showCreatePlaylist = false }
}

/**
 * This is a controlled single-line field whose text is always the query passed in. The clear icon
 * appears only for non-empty text and sends an empty string. The IME Search action only calls
 * onSearch, which here dismisses the keyboard because filtering already follows each keystroke.
 */
@Composable
private fun LibraryLocalSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier
) {
    val containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
    TextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier,
        textStyle = MaterialTheme.typography.bodyMedium,
        placeholder = { Text("Buscar en tu biblioteca") },
        leadingIcon = { Icon(MusicIcons.search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(MusicIcons.close, contentDescription = "Borrar búsqueda")
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        singleLine = true,
        shape = RoundedCornerShape(8.dp),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
}

/**
 * Both colors animate toward the selected or unselected target. toggleable gives checkbox
 * semantics, but it ignores the new value and calls onClick, so the parent decides the next state.
 */
@Composable
private fun LibraryLocalFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val containerColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.075f),
        animationSpec = nortaVexMotionSpec(180),
        label = "Library filter container"
    )
    val contentColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
        animationSpec = nortaVexMotionSpec(180),
        label = "Library filter content"
    )
    Surface(
        modifier = Modifier.toggleable(value = selected, role = Role.Checkbox, onValueChange = { onClick() }),
        shape = CircleShape,
        color = containerColor
    ) {
        Text(
            label,
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            color = contentColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * The open state is plain remember, so the menu closes after recreation, while the sort choice
 * itself is saved by the caller. Each option reports its boolean and closes the menu. The radio
 * buttons have a null onClick, so the item's click is what selects.
 */
@Composable
private fun LibraryLocalSortMenu(
    sortByName: Boolean,
    onSortChange: (Boolean) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { expanded = true }, contentPadding = PaddingValues(horizontal = 8.dp)) {
            Icon(MusicIcons.sort, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.width(7.dp))
            Text(
                if (sortByName) "Nombre" else "Orden original",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(4.dp))
            Icon(MusicIcons.chevronDown, "Cambiar orden", Modifier.size(17.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            listOf(false to "Orden original", true to "Nombre").forEach { (byName, optionLabel) ->
                DropdownMenuItem(
                    text = { Text(optionLabel) },
                    onClick = {
                        onSortChange(byName)
                        expanded = false
                    },
                    trailingIcon = { RadioButton(selected = sortByName == byName, onClick = null) }
                )
            }
        }
    }
}

/**
 * The whole row is one button labeled with the title. Favorites and artist collections are flagged
 * to CollectionArtwork, which also receives the cover song id when it is set.
 */
@Composable
private fun LibraryLocalCollectionRow(
    collection: LibraryLocalCollection,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier
            .fillMaxWidth()
            .clickable(onClickLabel = "Abrir ${collection.title}", role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CollectionArtwork(
            collection.title,
            collection.songs,
            Modifier.size(64.dp),
            collection.coverSongId,
            collection.kind == LibraryCollectionKind.Favorites,
            collection.kind == LibraryCollectionKind.Artist,
            5.dp
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                collection.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                collection.subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * The only call above leaves searchMode false, so the library icon is shown; the action button
 * runs the given callback, which here opens the songs screen.
 */
@Composable
private fun LibraryLocalEmptyState(
    title: String,
    message: String,
    actionLabel: String,
    onAction: () -> Unit,
    searchMode: Boolean = false
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp, vertical = 36.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            if (searchMode) MusicIcons.search else MusicIcons.library,
            null,
            Modifier.size(34.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.height(16.dp))
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(8.dp))
        Text(
            message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onAction) {
            Text(actionLabel)
        }
    }
}
