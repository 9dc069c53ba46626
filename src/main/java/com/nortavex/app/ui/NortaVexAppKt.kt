@file:Suppress("UNCHECKED_CAST", "FunctionName")

package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.BuildConfig
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState
import com.nortavex.app.player.filteredAndSorted
import com.nortavex.app.player.songComparator
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's screens in explicit-Composer form. The NortaVexAppKt$$ExternalSyntheticLambda classes call the
 * `$r8$lambda$` functions here: the restart lambdas (100 and 35 the song row, 143 and 153 the full
 * player, 177 Browse, 178 the Search and Settings screen) re-run their composable with the composer
 * they are given, and the list builders (42 the favorites list, 176 the playlists list and detail)
 * add their items to the LazyListScope. A restart passes its changed words on with the force bit
 * set. ScreenContent reaches these screens with currentComposer.
 */
internal object NortaVexAppKt {
    private const val SONG_ROW_KEY = 1_402_118_533
    private const val BROWSE_SCREEN_KEY = 1_402_118_534
    private const val DESTINATION_SCREEN_KEY = 1_402_118_535

    /** Bit of onRemoveFromPlaylist (the 12th parameter) in LibrarySongRow's default mask. */
    private const val SONG_ROW_REMOVE_DEFAULT = 1 shl 11

    // The song row

    /**
     * SongRow in explicit-Composer form. A set bit 11 in defaultMask means onRemoveFromPlaylist was left out
     * (no removal entry); the row then restarts through Lambda35, else through Lambda100.
     */
    @JvmStatic
    fun LibrarySongRow(
        song: Song,
        isCurrent: Boolean,
        isPlaying: Boolean,
        isFavorite: Boolean,
        playlists: List<MusicPlaylist>,
        songs: List<Song>,
        onPlay: () -> Unit,
        onToggleFavorite: () -> Unit,
        onPlayNext: () -> Unit,
        onPlayAtEnd: () -> Unit,
        onAddToPlaylist: (String) -> Unit,
        onRemoveFromPlaylist: (() -> Unit)?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaultMask: Int,
    ) {
        val restartComposer = composer.startRestartGroup(SONG_ROW_KEY)
        val removeFromPlaylist = if (defaultMask and SONG_ROW_REMOVE_DEFAULT != 0) null else onRemoveFromPlaylist
        val content: @Composable () -> Unit = {
            SongRow(
                song = song,
                isCurrent = isCurrent,
                isPlaying = isPlaying,
                isFavorite = isFavorite,
                playlists = playlists,
                songs = songs,
                onPlay = onPlay,
                onToggleFavorite = onToggleFavorite,
                onPlayNext = onPlayNext,
                onPlayAtEnd = onPlayAtEnd,
                onAddToPlaylist = onAddToPlaylist,
                onRemoveFromPlaylist = removeFromPlaylist,
            )
        }
        (content as (Composer, Int) -> Unit)(restartComposer, 0)
        val restart: Function2<Any?, Any?, Any?> = if (defaultMask != 0) {
            `NortaVexAppKt$$ExternalSyntheticLambda35`(
                song, isCurrent, isPlaying, isFavorite, playlists, songs, onPlay, onToggleFavorite,
                onPlayNext, onPlayAtEnd, onAddToPlaylist, onRemoveFromPlaylist, changed, changed1, defaultMask,
            )
        } else {
            `NortaVexAppKt$$ExternalSyntheticLambda100`(
                song, isCurrent, isPlaying, isFavorite, playlists, songs, onPlay, onToggleFavorite,
                onPlayNext, onPlayAtEnd, onAddToPlaylist, onRemoveFromPlaylist, changed, changed1,
            )
        }
        restartComposer.endRestartGroup()?.updateScope(restart as (Composer, Int) -> Unit)
    }

    @JvmStatic
    fun `$r8$lambda$fccZe3wmJW_jBi_vUNGLDcTc1L4`(
        song: Song?,
        isCurrent: Boolean,
        isPlaying: Boolean,
        isFavorite: Boolean,
        playlists: List<*>?,
        songs: List<*>?,
        onPlay: Function0<*>?,
        onToggleFavorite: Function0<*>?,
        onPlayNext: Function0<*>?,
        onPlayAtEnd: Function0<*>?,
        onAddToPlaylist: Function1<*, *>?,
        onRemoveFromPlaylist: Function0<*>?,
        changed: Int,
        changed1: Int,
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") force: Int?,
    ) {
        LibrarySongRow(
            song!!, isCurrent, isPlaying, isFavorite, playlists as List<MusicPlaylist>, songs as List<Song>,
            onPlay as () -> Unit, onToggleFavorite as () -> Unit, onPlayNext as () -> Unit, onPlayAtEnd as () -> Unit,
            onAddToPlaylist as (String) -> Unit, onRemoveFromPlaylist as (() -> Unit)?,
            composer!!, changed or 1, changed1, 0,
        )
    }

    @JvmStatic
    fun `$r8$lambda$LfLEWn458hGkKMxIcYSTDlQUW8k`(
        song: Song?,
        isCurrent: Boolean,
        isPlaying: Boolean,
        isFavorite: Boolean,
        playlists: List<*>?,
        songs: List<*>?,
        onPlay: Function0<*>?,
        onToggleFavorite: Function0<*>?,
        onPlayNext: Function0<*>?,
        onPlayAtEnd: Function0<*>?,
        onAddToPlaylist: Function1<*, *>?,
        onRemoveFromPlaylist: Function0<*>?,
        changed: Int,
        changed1: Int,
        defaultMask: Int,
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") force: Int?,
    ) {
        LibrarySongRow(
            song!!, isCurrent, isPlaying, isFavorite, playlists as List<MusicPlaylist>, songs as List<Song>,
            onPlay as () -> Unit, onToggleFavorite as () -> Unit, onPlayNext as () -> Unit, onPlayAtEnd as () -> Unit,
            onAddToPlaylist as (String) -> Unit, onRemoveFromPlaylist as (() -> Unit)?,
            composer!!, changed or 1, changed1, defaultMask,
        )
    }

    // The full player (FullPlayer registers Lambda143 and Lambda153 as its restart lambdas)

    @JvmStatic
    fun `$r8$lambda$dy4Y8RAmurXCzEqmvsgKOIbxYiY`(
        uiState: PlayerUiState?,
        playbackProgressState: StateFlow<*>?,
        isFavorite: Boolean,
        playlists: List<*>?,
        onPlayQueueSong: Function1<*, *>?,
        onRemoveFromQueue: Function1<*, *>?,
        onMoveQueuedSong: Function2<*, *, *>?,
        onClearUpcomingQueue: Function0<*>?,
        onCreatePlaylistFromQueue: Function1<*, *>?,
        onAddQueueToPlaylist: Function1<*, *>?,
        onStartSleepTimer: Function1<*, *>?,
        onCancelSleepTimer: Function0<*>?,
        onTogglePlayPause: Function0<*>?,
        onNext: Function0<*>?,
        onPrevious: Function0<*>?,
        onSeek: Function1<*, *>?,
        onToggleFavorite: Function0<*>?,
        onAddToPlaylist: Function1<*, *>?,
        onPlaybackModeChange: Function1<*, *>?,
        onBack: Function0<*>?,
        changed: Int,
        changed1: Int,
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") force: Int?,
    ) {
        FullPlayer(
            uiState!!,
            playbackProgressState as StateFlow<PlaybackProgressState>,
            isFavorite,
            playlists as List<MusicPlaylist>,
            onPlayQueueSong as (Song) -> Unit,
            onRemoveFromQueue as (Song) -> Unit,
            onMoveQueuedSong as (Song, Int) -> Unit,
            onClearUpcomingQueue as () -> Unit,
            onCreatePlaylistFromQueue as (String) -> Boolean,
            onAddQueueToPlaylist as (String) -> Int,
            onStartSleepTimer as (Long) -> Unit,
            onCancelSleepTimer as () -> Unit,
            onTogglePlayPause as () -> Unit,
            onNext as () -> Unit,
            onPrevious as () -> Unit,
            onSeek as (Long) -> Unit,
            onToggleFavorite as () -> Unit,
            onAddToPlaylist as (String) -> Unit,
            onPlaybackModeChange as (PlaybackMode) -> Unit,
            onBack as () -> Unit,
            composer!!,
            changed or 1,
            changed1,
        )
    }

    @JvmStatic
    fun `$r8$lambda$qVk6urtJ39RmvIYsrHivQIZAeqg`(
        uiState: PlayerUiState?,
        playbackProgressState: StateFlow<*>?,
        isFavorite: Boolean,
        playlists: List<*>?,
        onPlayQueueSong: Function1<*, *>?,
        onRemoveFromQueue: Function1<*, *>?,
        onMoveQueuedSong: Function2<*, *, *>?,
        onClearUpcomingQueue: Function0<*>?,
        onCreatePlaylistFromQueue: Function1<*, *>?,
        onAddQueueToPlaylist: Function1<*, *>?,
        onStartSleepTimer: Function1<*, *>?,
        onCancelSleepTimer: Function0<*>?,
        onTogglePlayPause: Function0<*>?,
        onNext: Function0<*>?,
        onPrevious: Function0<*>?,
        onSeek: Function1<*, *>?,
        onToggleFavorite: Function0<*>?,
        onAddToPlaylist: Function1<*, *>?,
        onPlaybackModeChange: Function1<*, *>?,
        onBack: Function0<*>?,
        changed: Int,
        changed1: Int,
        composer: Composer?,
        force: Int?,
    ) {
        // The same FullPlayer call as Lambda143's, from the player's other restart point.
        `$r8$lambda$dy4Y8RAmurXCzEqmvsgKOIbxYiY`(
            uiState, playbackProgressState, isFavorite, playlists, onPlayQueueSong, onRemoveFromQueue,
            onMoveQueuedSong, onClearUpcomingQueue, onCreatePlaylistFromQueue, onAddQueueToPlaylist,
            onStartSleepTimer, onCancelSleepTimer, onTogglePlayPause, onNext, onPrevious, onSeek,
            onToggleFavorite, onAddToPlaylist, onPlaybackModeChange, onBack, changed, changed1, composer, force,
        )
    }

    // Browse

    /**
     * The Browse screen in explicit-Composer form (Lambda177 restarts it): the songs list of the selected
     * folder (every folder when wholeLibrary), or the artists or albums of browseView() with the
     * group titled selectedGroupTitle opened. defaultMask bit 0 leaves modifier out and bit 2
     * bottomPadding (144 dp). Lambda177's slots 11, 17 and 19 carry nothing for this screen.
     */
    @JvmStatic
    fun BrowseScreen(
        modifier: Modifier?,
        uiState: PlayerUiState,
        bottomPadding: Float,
        selectedGroupTitle: String?,
        onSelectedGroupChange: (String) -> Unit,
        onBack: () -> Unit,
        wholeLibrary: Boolean,
        browseView: () -> MusicLibraryView,
        onPlaybackModeChange: (PlaybackMode) -> Unit,
        onSortModeChange: (SortMode) -> Unit,
        onAddSongToPlaylist: (String, Long) -> Unit,
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
        onToggleFavorite: (Long) -> Unit,
        onPlayNext: (Song) -> Unit,
        onPlayAtEnd: (Song) -> Unit,
        onFolderChange: (String?) -> Unit,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaultMask: Int,
    ) {
        val restartComposer = composer.startRestartGroup(BROWSE_SCREEN_KEY)
        val screenModifier = if (defaultMask and 1 != 0) Modifier else modifier ?: Modifier
        val screenBottomPadding = if (defaultMask and 4 != 0) 144.dp else bottomPadding.dp
        val content: @Composable () -> Unit = {
            BrowseScreenContent(
                screenModifier, uiState, screenBottomPadding, selectedGroupTitle, onSelectedGroupChange, onBack,
                wholeLibrary, browseView(), onPlaybackModeChange, onSortModeChange, onAddSongToPlaylist,
                onPlayQueuedSong, onPlayQueue, onToggleFavorite, onPlayNext, onPlayAtEnd, onFolderChange,
            )
        }
        (content as (Composer, Int) -> Unit)(restartComposer, 0)
        val restart = `NortaVexAppKt$$ExternalSyntheticLambda177`(
            modifier, uiState, bottomPadding, selectedGroupTitle, onSelectedGroupChange, onBack, wholeLibrary,
            browseView, onPlaybackModeChange, onSortModeChange, onAddSongToPlaylist, null, onPlayQueuedSong,
            onPlayQueue, onToggleFavorite, onPlayNext, onPlayAtEnd, null, onFolderChange, null,
            changed, changed1, defaultMask,
        )
        restartComposer.endRestartGroup()?.updateScope(restart as (Composer, Int) -> Unit)
    }

    @JvmStatic
    fun `$r8$lambda$1o10nal_PM_q6PfTTRVAE2Yx55o`(
        modifier: Modifier?,
        uiState: PlayerUiState?,
        bottomPadding: Float,
        selectedGroupTitle: String?,
        onSelectedGroupChange: Function1<*, *>?,
        onBack: Function0<*>?,
        wholeLibrary: Boolean,
        browseView: Function0<*>?,
        onPlaybackModeChange: Function1<*, *>?,
        onSortModeChange: Function1<*, *>?,
        onAddSongToPlaylist: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") unused11: Function2<*, *, *>?,
        onPlayQueuedSong: Function4<*, *, *, *, *>?,
        onPlayQueue: Function3<*, *, *, *>?,
        onToggleFavorite: Function1<*, *>?,
        onPlayNext: Function1<*, *>?,
        onPlayAtEnd: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused17: Function2<*, *, *>?,
        onFolderChange: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused19: Function0<*>?,
        changed: Int,
        changed1: Int,
        defaultMask: Int,
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") force: Int?,
    ) {
        BrowseScreen(
            modifier,
            uiState!!,
            bottomPadding,
            selectedGroupTitle,
            onSelectedGroupChange as (String) -> Unit,
            onBack as () -> Unit,
            wholeLibrary,
            browseView as () -> MusicLibraryView,
            onPlaybackModeChange as (PlaybackMode) -> Unit,
            onSortModeChange as (SortMode) -> Unit,
            onAddSongToPlaylist as (String, Long) -> Unit,
            onPlayQueuedSong as (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
            onPlayQueue as (List<Song>, PlaybackQueueSource, String) -> Unit,
            onToggleFavorite as (Long) -> Unit,
            onPlayNext as (Song) -> Unit,
            onPlayAtEnd as (Song) -> Unit,
            onFolderChange as (String?) -> Unit,
            composer!!,
            changed or 1,
            changed1,
            defaultMask,
        )
    }

    @Composable
    private fun BrowseScreenContent(
        modifier: Modifier,
        uiState: PlayerUiState,
        bottomPadding: Dp,
        selectedGroupTitle: String?,
        onSelectedGroupChange: (String) -> Unit,
        onBack: () -> Unit,
        wholeLibrary: Boolean,
        view: MusicLibraryView,
        onPlaybackModeChange: (PlaybackMode) -> Unit,
        onSortModeChange: (SortMode) -> Unit,
        onAddSongToPlaylist: (String, Long) -> Unit,
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
        onToggleFavorite: (Long) -> Unit,
        onPlayNext: (Song) -> Unit,
        onPlayAtEnd: (Song) -> Unit,
        onFolderChange: (String?) -> Unit,
    ) {
        val folderPath = if (wholeLibrary) null else uiState.selectedFolderPath
        val songs = remember(
            uiState.songs,
            folderPath,
            uiState.sortMode,
            uiState.hiddenFolderPaths,
            uiState.excludeSmallAudios,
        ) {
            uiState.songs.filteredAndSorted(folderPath, uiState.sortMode, uiState.hiddenFolderPaths, uiState.excludeSmallAudios)
        }
        val groups = remember(songs, view, uiState.sortMode) { toMusicGroups(songs, view, uiState.sortMode) }
        val groupSource = if (view == MusicLibraryView.Artists) PlaybackQueueSource.Artist else PlaybackQueueSource.Album
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = bottomPadding),
        ) {
            when {
                view == MusicLibraryView.Songs -> {
                    val folderName = uiState.folders.firstOrNull { it.path == folderPath }?.name
                    item(key = "songsHeader", contentType = "header") {
                        SongsHeaderItem(
                            songs, folderName, uiState, onBack, onPlayQueue, onPlaybackModeChange, onFolderChange,
                            onSortModeChange,
                        )(this)
                    }
                    songItems(
                        songs, false, uiState, onPlayQueuedSong, PlaybackQueueSource.Songs, folderPath.orEmpty(),
                        onToggleFavorite, onPlayNext, onPlayAtEnd, onAddSongToPlaylist,
                    )
                }
                selectedGroupTitle != null -> {
                    val group = groups.firstOrNull { it.title == selectedGroupTitle }
                    val groupSongs = group?.songs.orEmpty()
                    item(key = "groupHeader", contentType = "header") {
                        if (view == MusicLibraryView.Artists) {
                            ArtistHeaderItem(
                                group, uiState, onBack, onPlayQueue, groupSongs, groupSource, selectedGroupTitle,
                                onPlaybackModeChange,
                            )(this)
                        } else {
                            AlbumHeaderItem(
                                group, uiState, onBack, onPlayQueue, groupSongs, groupSource, selectedGroupTitle,
                                onPlaybackModeChange,
                            )(this)
                        }
                    }
                    songItems(
                        groupSongs, true, uiState, onPlayQueuedSong, groupSource, selectedGroupTitle,
                        onToggleFavorite, onPlayNext, onPlayAtEnd, onAddSongToPlaylist,
                    )
                }
                else -> {
                    item(key = "groupsHeader", contentType = "header") {
                        BrowseGroupsHeader(view.label, onBack)
                    }
                    items(
                        count = groups.size,
                        key = LibraryItemKey({ group: MusicGroup -> group.key }, groups),
                        contentType = LibraryItemContentType({ _: MusicGroup -> "group" }, groups),
                    ) { index ->
                        LibraryGroupItem(groups) { group -> SelectGroupAction(onSelectedGroupChange, group)() }(this, index)
                    }
                }
            }
        }
    }

    private fun LazyListScope.songItems(
        songs: List<Song>,
        isCollectionDetail: Boolean,
        uiState: PlayerUiState,
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        playbackSource: PlaybackQueueSource,
        playbackSourceKey: String,
        onToggleFavorite: (Long) -> Unit,
        onPlayNext: (Song) -> Unit,
        onPlayAtEnd: (Song) -> Unit,
        onAddSongToPlaylist: (String, Long) -> Unit,
    ) {
        items(
            count = songs.size,
            key = LibraryItemKey({ song: Song -> song.id }, songs),
            contentType = LibraryItemContentType({ _: Song -> "song" }, songs),
        ) { index ->
            LibrarySongItem(
                songs, isCollectionDetail, uiState, onPlayQueuedSong, songs, playbackSource, playbackSourceKey,
                onToggleFavorite, onPlayNext, onPlayAtEnd, onAddSongToPlaylist,
            )(this, index)
        }
    }

    /** Title of the artists or albums list, with the way back. */
    @Composable
    private fun BrowseGroupsHeader(title: String, onBack: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 12.dp, end = 20.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(MusicIcons.back, contentDescription = "Volver")
            }
            Text(title, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
    }

    // Favorites

    /**
     * The favorites list: its header (back, play, shuffle) and one row per song. Lambda42's slot 5
     * carries nothing for this list.
     */
    @JvmStatic
    fun `$r8$lambda$4DOz2uhcrXetW6mcM_am0ILkNcI`(
        uiState: PlayerUiState?,
        favoriteSongs: List<*>?,
        onBack: Function0<*>?,
        onPlayAll: Function0<*>?,
        onPlaybackModeChange: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused5: Function0<*>?,
        onPlaySong: Function1<*, *>?,
        onToggleFavorite: Function1<*, *>?,
        onPlayNext: Function1<*, *>?,
        onPlayAtEnd: Function1<*, *>?,
        onAddSongToPlaylist: Function2<*, *, *>?,
        scope: LazyListScope?,
    ) {
        val state = uiState!!
        val songs = favoriteSongs as List<Song>
        val itemContent = FavoritesLibraryItemContent(
            songs,
            state,
            onPlaySong as (Song) -> Unit,
            onToggleFavorite as (Song) -> Unit,
            onPlayNext as (Song) -> Unit,
            onPlayAtEnd as (Song) -> Unit,
            onAddSongToPlaylist as (Song, String) -> Unit,
        )
        scope!!.item(key = "favoritesHeader", contentType = "header") {
            CollectionDetailHeader(
                title = "Mis favoritos",
                songs = songs,
                subtitle = "Favoritos",
                playbackMode = state.playbackMode,
                onBack = onBack as () -> Unit,
                onPlay = onPlayAll as () -> Unit,
                onPlaybackModeChange = onPlaybackModeChange as (PlaybackMode) -> Unit,
                favorite = true,
                playDescription = "Reproducir favoritos",
                isPlaying = state.isPlaying && state.playbackQueueSource == PlaybackQueueSource.Favorites,
            )
        }
        scope.items(
            count = songs.size,
            key = FavoritesLibraryItemKey({ song -> song.id }, songs),
            contentType = FavoritesLibraryContentType({ "favoriteSong" }, songs),
        ) { index ->
            with(itemContent) { this@items.invoke(index) }
        }
    }

    // Playlists

    /**
     * The playlists screen: with no playlist selected, the list of playlists (or the card to create
     * the first one); with one selected, its header, the cover picker while showCoverPicker, and its
     * songs, each one removable from the playlist.
     */
    @JvmStatic
    fun `$r8$lambda$AXSGW4pElZowiC9oCapDsUdhHSU`(
        selectedPlaylist: MusicPlaylist?,
        uiState: PlayerUiState?,
        playlistSongs: List<*>?,
        showCoverPicker: Boolean,
        playlists: List<*>?,
        showCreatePlaylistDialog: MutableState<*>?,
        onSelectedPlaylistChange: Function1<*, *>?,
        onPlaybackModeChange: Function1<*, *>?,
        onCreatePlaylist: Function1<*, *>?,
        onBack: Function0<*>?,
        onPlayQueue: Function3<*, *, *, *>?,
        onSetPlaylistCover: Function2<*, *, *>?,
        onDeletePlaylist: Function1<*, *>?,
        onToggleCoverPicker: Function0<*>?,
        onPlayQueuedSong: Function4<*, *, *, *, *>?,
        onToggleFavorite: Function1<*, *>?,
        onPlayNext: Function1<*, *>?,
        onPlayAtEnd: Function1<*, *>?,
        onAddSongToPlaylist: Function2<*, *, *>?,
        onRemoveSongFromPlaylist: Function2<*, *, *>?,
        scope: LazyListScope?,
    ) {
        val listScope = scope!!
        val state = uiState!!
        if (selectedPlaylist == null) {
            val allPlaylists = playlists as List<MusicPlaylist>
            listScope.item(key = "playlistsHeader", contentType = "header") { PlaylistsHeaderItem(state)(this) }
            if (allPlaylists.isEmpty()) {
                listScope.item(key = "createPlaylist") {
                    CreatePlaylistItem(state, onCreatePlaylist as (String) -> Boolean)(this)
                }
            } else {
                listScope.item(key = "playlistsTitle") {
                    LibraryPlaylistsTitleContent(showCreatePlaylistDialog as MutableState<Boolean>)(this)
                }
                listScope.items(
                    count = allPlaylists.size,
                    key = LibraryPlaylistKeyLambda({ playlist -> playlist.id }, allPlaylists),
                    contentType = LibraryPlaylistContentTypeLambda({ "playlist" }, allPlaylists),
                ) { index ->
                    LibraryPlaylistItemContent(allPlaylists, state, onSelectedPlaylistChange as (String) -> Unit)(this, index)
                }
            }
            return
        }

        val songs = playlistSongs as List<Song>
        val playQueue = onPlayQueue as (List<Song>, PlaybackQueueSource, String) -> Unit
        val setPlaylistCover = onSetPlaylistCover as (String, Long?) -> Unit
        val toggleCoverPicker = onToggleCoverPicker as () -> Unit
        val playQueuedSong = onPlayQueuedSong as (Song, List<Song>, PlaybackQueueSource, String) -> Unit
        val toggleFavorite = onToggleFavorite as (Long) -> Unit
        val playNext = onPlayNext as (Song) -> Unit
        val playAtEnd = onPlayAtEnd as (Song) -> Unit
        val addSongToPlaylist = onAddSongToPlaylist as (String, Long) -> Unit
        val removeSongFromPlaylist = onRemoveSongFromPlaylist as (String, Long) -> Unit

        listScope.item(key = "playlistHeader", contentType = "header") {
            CollectionDetailHeader(
                title = selectedPlaylist.name,
                songs = songs,
                subtitle = "Playlist",
                playbackMode = state.playbackMode,
                onBack = onBack as () -> Unit,
                onPlay = { playQueue(songs, PlaybackQueueSource.Playlist, selectedPlaylist.id) },
                onPlaybackModeChange = onPlaybackModeChange as (PlaybackMode) -> Unit,
                coverSongId = selectedPlaylist.coverSongId,
                playDescription = "Reproducir playlist",
                onChangeCover = toggleCoverPicker,
                isPlaying = state.isPlaying &&
                    state.playbackQueueSource == PlaybackQueueSource.Playlist &&
                    state.playbackQueueSourceKey == selectedPlaylist.id,
                onDelete = DeletePlaylistAction(onDeletePlaylist as (String) -> Unit, selectedPlaylist),
            )
        }
        if (showCoverPicker) {
            // Picking a cover, or the automatic one (null), closes the picker.
            val onSelectCover: (Long?) -> Unit = { coverSongId ->
                setPlaylistCover(selectedPlaylist.id, coverSongId)
                toggleCoverPicker()
            }
            listScope.item(key = "coverTitle") { LibrarySectionTitle("Portada") }
            listScope.item(key = "automaticCover") { PlaylistAutomaticCoverItem(selectedPlaylist, onSelectCover)(this) }
            listScope.items(
                count = songs.size,
                key = PlaylistCoverItemKey({ song: Song -> "cover:${song.id}" }, songs),
                contentType = PlaylistCoverContentType({ "coverSong" }, songs),
                itemContent = PlaylistCoverItem(songs, selectedPlaylist) { song ->
                    PlaylistCoverSongSelection(onSelectCover, song)()
                },
            )
            listScope.item(key = "songsTitle") { LibrarySectionTitle("Canciones") }
        }
        listScope.items(
            count = songs.size,
            key = LibraryItemKey({ song: Song -> song.id }, songs),
            contentType = LibraryItemContentType({ _: Song -> "playlistSong" }, songs),
        ) { index ->
            val song = songs[index]
            val isCurrent = state.currentSong?.id == song.id
            Box(modifier = Modifier.animateItem().padding(horizontal = 20.dp)) {
                LibrarySongRow(
                    song,
                    isCurrent,
                    isCurrent && state.isPlaying,
                    song.id in state.favoriteSongIds,
                    state.playlists,
                    state.songs,
                    remember(playQueuedSong, song, songs, selectedPlaylist) {
                        PlayQueuedSongAction(playQueuedSong, song, songs, selectedPlaylist)
                    },
                    remember(toggleFavorite, song) { ToggleFavoriteAction(toggleFavorite, song) },
                    remember(playNext, song) { PlayNextAction(playNext, song) },
                    remember(playAtEnd, song) { PlayAtEndAction(playAtEnd, song) },
                    remember(addSongToPlaylist, song) { AddSongToPlaylistAction(addSongToPlaylist, song) },
                    remember(removeSongFromPlaylist, selectedPlaylist, song) {
                        RemoveSongFromPlaylistAction(removeSongFromPlaylist, selectedPlaylist, song)
                    },
                    currentComposer,
                    0,
                    0,
                    0,
                )
            }
        }
    }

    // Search and Settings

    /**
     * The Search screen, or the Settings screen while showSettings, in explicit-Composer form (Lambda178
     * restarts it). Of Lambda178's slots, 1, 8 to 11, 17 and 19 to 38 carry nothing for these two
     * screens and stay null; the seven trailing Ints are the changed words.
     */
    @JvmStatic
    fun DestinationScreen(
        uiState: PlayerUiState,
        showSettings: Boolean,
        hasAudioPermission: Boolean,
        highPerformanceMode: Boolean,
        audioPermissionPermanentlyDenied: Boolean,
        webPanelState: WebPanelServerState,
        onRequestPermission: () -> Unit,
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
        onToggleFavorite: (Long) -> Unit,
        onPlayNext: (Song) -> Unit,
        onAddSongToPlaylist: (String, Long) -> Unit,
        onPlayAtEnd: (Song) -> Unit,
        hasNotificationPermission: Boolean,
        defaultFolderPath: String?,
        defaultPlaybackMode: PlaybackMode,
        defaultSortMode: SortMode,
        fontScale: Float,
        djModeEnabled: Boolean,
        djMixMode: DjMixMode,
        djMixDurationSeconds: Int,
        autoDjSettings: AutoDjSettings,
        onHighPerformanceModeChange: (Boolean) -> Unit,
        onDefaultFolderChange: (String?) -> Unit,
        onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
        onDefaultSortModeChange: (SortMode) -> Unit,
        onFontScaleChange: (Float) -> Unit,
        onExcludeSmallAudiosChange: (Boolean) -> Unit,
        onHiddenFolderChange: (String, Boolean) -> Unit,
        onDjModeChange: (Boolean) -> Unit,
        onDjMixModeChange: (DjMixMode) -> Unit,
        onDjMixDurationChange: (Int) -> Unit,
        onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
        onOpenNotificationSettings: () -> Unit,
        onOpenAppSettings: () -> Unit,
        onOpenDonation: () -> Unit,
        onStartWebPanel: () -> Unit,
        onStopWebPanel: () -> Unit,
        isCheckingForUpdates: Boolean,
        updateCheckStatus: String?,
        onCheckForUpdates: () -> Unit,
        onRequestNotificationPermission: () -> Unit,
        composer: Composer,
        changed: Int,
        changed1: Int,
        changed2: Int,
        changed3: Int,
        changed4: Int,
        changed5: Int,
        changed6: Int,
    ) {
        val restartComposer = composer.startRestartGroup(DESTINATION_SCREEN_KEY)
        val content: @Composable () -> Unit = {
            if (showSettings) {
                settingsComposable(
                    highPerformanceMode = highPerformanceMode,
                    excludeSmallAudios = uiState.excludeSmallAudios,
                    audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
                    hasAudioPermission = hasAudioPermission,
                    webPanelServerState = webPanelState,
                    options = uiState.allFolders.map { it.path },
                    folders = uiState.allFolders,
                    defaultFolderPath = defaultFolderPath,
                    defaultPlaybackMode = defaultPlaybackMode,
                    defaultSortMode = defaultSortMode,
                    fontScale = fontScale,
                    hiddenFolderPaths = uiState.hiddenFolderPaths,
                    djModeEnabled = djModeEnabled,
                    hasNotificationPermission = hasNotificationPermission,
                    djMixMode = djMixMode,
                    djMixDurationSeconds = djMixDurationSeconds,
                    autoDjSettings = autoDjSettings,
                    onAutoDjSettingsChange = onAutoDjSettingsChange,
                    onStartWebPanel = onStartWebPanel,
                    onStopWebPanel = onStopWebPanel,
                    onHighPerformanceModeChange = onHighPerformanceModeChange,
                    onExcludeSmallAudiosChange = onExcludeSmallAudiosChange,
                    onDefaultFolderChange = onDefaultFolderChange,
                    onDefaultPlaybackModeChange = onDefaultPlaybackModeChange,
                    onDefaultSortModeChange = onDefaultSortModeChange,
                    onHiddenFolderChange = onHiddenFolderChange,
                    onFontScaleChange = onFontScaleChange,
                    onDjModeChange = onDjModeChange,
                    onDjMixModeChange = onDjMixModeChange,
                    onDjMixDurationChange = onDjMixDurationChange,
                    onOpenAppSettings = onOpenAppSettings,
                    onRequestAudioPermission = onRequestPermission,
                    onRequestNotificationPermission = onRequestNotificationPermission,
                    onOpenNotificationSettings = onOpenNotificationSettings,
                    onCheckForUpdates = onCheckForUpdates,
                    updateAvailable = false,
                    versionName = BuildConfig.VERSION_NAME,
                    onOpenDonation = onOpenDonation,
                    changed = 0,
                    changed1 = 0,
                    changed2 = 0,
                    changed3 = 0,
                    composer = currentComposer,
                    force = 0,
                )
            } else {
                SearchScreenContent(
                    uiState, onPlayQueuedSong, onPlayQueue, onToggleFavorite, onPlayNext, onPlayAtEnd,
                    onAddSongToPlaylist,
                )
            }
        }
        (content as (Composer, Int) -> Unit)(restartComposer, 0)
        val restart = `NortaVexAppKt$$ExternalSyntheticLambda178`(
            uiState, null, showSettings, hasAudioPermission, highPerformanceMode, audioPermissionPermanentlyDenied,
            webPanelState, onRequestPermission, null, null, null, null, onPlayQueuedSong, onPlayQueue,
            onToggleFavorite, onPlayNext, onAddSongToPlaylist, null, onPlayAtEnd, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            hasNotificationPermission, defaultFolderPath, defaultPlaybackMode, defaultSortMode, fontScale,
            djModeEnabled, djMixMode, djMixDurationSeconds, autoDjSettings, onHighPerformanceModeChange,
            onDefaultFolderChange, onDefaultPlaybackModeChange, onDefaultSortModeChange, onFontScaleChange,
            onExcludeSmallAudiosChange, onHiddenFolderChange, onDjModeChange, onDjMixModeChange,
            onDjMixDurationChange, onAutoDjSettingsChange, onOpenNotificationSettings, onOpenAppSettings,
            onOpenDonation, onStartWebPanel, onStopWebPanel, isCheckingForUpdates, updateCheckStatus,
            onCheckForUpdates, onRequestNotificationPermission,
            changed, changed1, changed2, changed3, changed4, changed5, changed6,
        )
        restartComposer.endRestartGroup()?.updateScope(restart as (Composer, Int) -> Unit)
    }

    @JvmStatic
    fun `$r8$lambda$g9DgdhZkws_p2_imd__oDTlZq50`(
        uiState: PlayerUiState?,
        @Suppress("UNUSED_PARAMETER") unused1: StateFlow<*>?,
        showSettings: Boolean,
        hasAudioPermission: Boolean,
        highPerformanceMode: Boolean,
        audioPermissionPermanentlyDenied: Boolean,
        webPanelState: WebPanelServerState?,
        onRequestPermission: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused8: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused9: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused10: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused11: Function0<*>?,
        onPlayQueuedSong: Function4<*, *, *, *, *>?,
        onPlayQueue: Function3<*, *, *, *>?,
        onToggleFavorite: Function1<*, *>?,
        onPlayNext: Function1<*, *>?,
        onAddSongToPlaylist: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") unused17: Function0<*>?,
        onPlayAtEnd: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused19: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused20: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused21: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused22: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused23: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused24: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused25: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused26: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused27: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused28: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused29: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") unused30: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") unused31: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") unused32: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused33: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused34: Function0<*>?,
        @Suppress("UNUSED_PARAMETER") unused35: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused36: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused37: Function1<*, *>?,
        @Suppress("UNUSED_PARAMETER") unused38: Function1<*, *>?,
        hasNotificationPermission: Boolean,
        defaultFolderPath: String?,
        defaultPlaybackMode: PlaybackMode?,
        defaultSortMode: SortMode?,
        fontScale: Float,
        djModeEnabled: Boolean,
        djMixMode: DjMixMode?,
        djMixDurationSeconds: Int,
        autoDjSettings: AutoDjSettings?,
        onHighPerformanceModeChange: Function1<*, *>?,
        onDefaultFolderChange: Function1<*, *>?,
        onDefaultPlaybackModeChange: Function1<*, *>?,
        onDefaultSortModeChange: Function1<*, *>?,
        onFontScaleChange: Function1<*, *>?,
        onExcludeSmallAudiosChange: Function1<*, *>?,
        onHiddenFolderChange: Function2<*, *, *>?,
        onDjModeChange: Function1<*, *>?,
        onDjMixModeChange: Function1<*, *>?,
        onDjMixDurationChange: Function1<*, *>?,
        onAutoDjSettingsChange: Function1<*, *>?,
        onOpenNotificationSettings: Function0<*>?,
        onOpenAppSettings: Function0<*>?,
        onOpenDonation: Function0<*>?,
        onStartWebPanel: Function0<*>?,
        onStopWebPanel: Function0<*>?,
        isCheckingForUpdates: Boolean,
        updateCheckStatus: String?,
        onCheckForUpdates: Function0<*>?,
        onRequestNotificationPermission: Function0<*>?,
        changed: Int,
        changed1: Int,
        changed2: Int,
        changed3: Int,
        changed4: Int,
        changed5: Int,
        changed6: Int,
        composer: Composer?,
        @Suppress("UNUSED_PARAMETER") force: Int?,
    ) {
        DestinationScreen(
            uiState!!,
            showSettings,
            hasAudioPermission,
            highPerformanceMode,
            audioPermissionPermanentlyDenied,
            webPanelState!!,
            onRequestPermission as () -> Unit,
            onPlayQueuedSong as (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
            onPlayQueue as (List<Song>, PlaybackQueueSource, String) -> Unit,
            onToggleFavorite as (Long) -> Unit,
            onPlayNext as (Song) -> Unit,
            onAddSongToPlaylist as (String, Long) -> Unit,
            onPlayAtEnd as (Song) -> Unit,
            hasNotificationPermission,
            defaultFolderPath,
            defaultPlaybackMode!!,
            defaultSortMode!!,
            fontScale,
            djModeEnabled,
            djMixMode!!,
            djMixDurationSeconds,
            autoDjSettings!!,
            onHighPerformanceModeChange as (Boolean) -> Unit,
            onDefaultFolderChange as (String?) -> Unit,
            onDefaultPlaybackModeChange as (PlaybackMode) -> Unit,
            onDefaultSortModeChange as (SortMode) -> Unit,
            onFontScaleChange as (Float) -> Unit,
            onExcludeSmallAudiosChange as (Boolean) -> Unit,
            onHiddenFolderChange as (String, Boolean) -> Unit,
            onDjModeChange as (Boolean) -> Unit,
            onDjMixModeChange as (DjMixMode) -> Unit,
            onDjMixDurationChange as (Int) -> Unit,
            onAutoDjSettingsChange as (AutoDjSettings) -> Unit,
            onOpenNotificationSettings as () -> Unit,
            onOpenAppSettings as () -> Unit,
            onOpenDonation as () -> Unit,
            onStartWebPanel as () -> Unit,
            onStopWebPanel as () -> Unit,
            isCheckingForUpdates,
            updateCheckStatus,
            onCheckForUpdates as () -> Unit,
            onRequestNotificationPermission as () -> Unit,
            composer!!,
            changed or 1,
            changed1,
            changed2,
            changed3,
            changed4,
            changed5,
            changed6,
        )
    }

    /**
     * Search over the visible library: albums and artists whose name holds every word of the query,
     * and songs whose title, artist or album does, compared without case or accents.
     */
    @Composable
    private fun SearchScreenContent(
        uiState: PlayerUiState,
        onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
        onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
        onToggleFavorite: (Long) -> Unit,
        onPlayNext: (Song) -> Unit,
        onPlayAtEnd: (Song) -> Unit,
        onAddSongToPlaylist: (String, Long) -> Unit,
    ) {
        val searchQuery = rememberSaveable { mutableStateOf("") }
        val librarySongs = remember(uiState.songs, uiState.hiddenFolderPaths, uiState.excludeSmallAudios, uiState.sortMode) {
            visibleLibrarySongs(uiState).sortedWith(uiState.sortMode.songComparator())
        }
        val words = remember(searchQuery.value) {
            normalizedSearchText(searchQuery.value).split(Regex("\\s+")).filter { it.isNotEmpty() }
        }
        val albums = remember(librarySongs, words) {
            if (words.isEmpty()) emptyList() else toMusicGroups(librarySongs, MusicLibraryView.Albums, uiState.sortMode)
                .filter { group -> normalizedSearchText(group.title).let { title -> words.all { it in title } } }
        }
        val artists = remember(librarySongs, words) {
            if (words.isEmpty()) emptyList() else toMusicGroups(librarySongs, MusicLibraryView.Artists, uiState.sortMode)
                .filter { group -> normalizedSearchText(group.title).let { title -> words.all { it in title } } }
        }
        val songs = remember(librarySongs, words) {
            if (words.isEmpty()) emptyList() else librarySongs.filter { song ->
                val text = normalizedSearchText("${song.title} ${song.artist} ${song.album}")
                words.all { it in text }
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 144.dp),
        ) {
            item(key = "searchTitle", contentType = "header") {
                Text(
                    "Buscar",
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            item(key = "searchField", contentType = "searchField") { SearchFieldItem(searchQuery)(this) }
            if (words.isNotEmpty() && albums.isEmpty() && artists.isEmpty() && songs.isEmpty()) {
                item(key = "emptySearch", contentType = "empty") { EmptySearchResultsItem(searchQuery)(this) }
            }
            if (albums.isNotEmpty()) {
                item(key = "albumsTitle") { LibrarySectionTitle("Álbumes") }
                items(
                    count = albums.size,
                    key = SearchLibraryAlbumItemKey({ group -> group.key }, albums),
                    contentType = SearchLibraryAlbumContentType({ "searchAlbum" }, albums),
                ) { index -> SearchLibraryAlbumItem(albums, onPlayQueue)(this, index) }
            }
            if (artists.isNotEmpty()) {
                item(key = "artistsTitle") { LibrarySectionTitle("Artistas") }
                items(
                    count = artists.size,
                    key = SearchLibraryArtistItemKey({ group -> group.key }, artists),
                    contentType = SearchLibraryArtistContentType({ "searchArtist" }, artists),
                ) { index -> SearchLibraryArtistItem(artists, onPlayQueue)(this, index) }
            }
            if (songs.isNotEmpty()) {
                item(key = "songsTitle") { LibrarySectionTitle("Canciones") }
                items(
                    count = songs.size,
                    key = SearchLibrarySongItemKey({ song: Song -> song.id }, songs),
                    contentType = SearchLibrarySongContentType({ _: Song -> "searchSong" }, songs),
                ) { index ->
                    SearchLibrarySongItem(
                        songs,
                        uiState,
                        librarySongs,
                        onPlayQueuedSong,
                        { song -> onToggleFavorite(song.id) },
                        onPlayNext,
                        onPlayAtEnd,
                        { song, playlistId -> onAddSongToPlaylist(playlistId, song.id) },
                    )(this, index)
                }
            }
        }
    }
}
