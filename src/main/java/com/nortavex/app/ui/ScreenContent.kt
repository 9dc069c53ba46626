/*
 * Composes one screen, chosen from the destination state and the Settings flag. Navigation works
 * only by writing the shared MutableState holders passed in: the destination, the Browse view,
 * group, direct and whole-library flags, the collection return destination and the selected
 * playlist id. The screens below only receive callbacks that write them. Song actions are wrapped
 * on each composition so that each posts an alert, with one set for Browse and Search and another
 * for Favorites and playlists. A single back handler applies the same return rules as the screens'
 * own back buttons.
 */
package com.nortavex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DrawerState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.Song
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Draws the screen of the current destination: Home (Music), the local library (Library), Browse,
 * Search, Favorites, a playlist (Playlists) and Settings, which also shows while showSettings is
 * set. The song actions of the screens post a transient alert; system back leaves the screen the
 * way its own back button does. screenPadding keeps the top and side insets; the bottom
 * inset of safePadding (the player overlay) is left as room at the end of each list.
 */
@Composable
internal fun ScreenContent(
    playerOverlayVisible: Boolean,
    homeDrawerState: DrawerState,
    screenPadding: PaddingValues,
    safePadding: PaddingValues,
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    homeDrawerScope: CoroutineScope,
    browseReturnDestination: MutableState<LibraryDestination>,
    destination: MutableState<LibraryDestination>,
    browseView: MutableState<MusicLibraryView>,
    browseGroupTitle: MutableState<String?>,
    browseDirectGroup: MutableState<Boolean>,
    browseWholeLibrary: MutableState<Boolean>,
    requestedLibraryFilter: MutableState<LibraryCollectionFilter?>,
    libraryFilterRequestId: MutableState<Long>,
    collectionReturnDestination: MutableState<LibraryDestination>,
    selectedPlaylistId: MutableState<String?>,
    showPlayer: MutableState<Boolean>,
    onPrevious: () -> Unit,
    onResumeRestoredSession: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    onDismissRestoredSession: () -> Unit,
    onRefreshLibrary: () -> Unit,
    onCreatePlaylist: (String) -> Unit,
    sortedLibrarySongs: List<Song>,
    hasAudioPermission: Boolean,
    onRequestPermission: () -> Unit,
    onPlaySong: (Song) -> Unit,
    onPlayList: () -> Unit,
    onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
    onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
    onToggleFavorite: (Long) -> Unit,
    onPlayNext: (Song) -> Unit,
    onPlayAtEnd: (Song) -> Unit,
    onAddSongToPlaylist: (String, Long) -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
    onSortModeChange: (SortMode) -> Unit,
    onFolderChange: (String?) -> Unit,
    favoriteSongs: List<Song>,
    onDeletePlaylist: (String) -> Unit,
    onSetPlaylistCover: (String, Long?) -> Unit,
    onRemoveSongFromPlaylist: (String, Long) -> Unit,
    showSettings: MutableState<Boolean>,
    transientAlert: MutableState<TransientAlert?>,
    highPerformanceMode: Boolean,
    audioPermissionPermanentlyDenied: Boolean,
    hasNotificationPermission: Boolean,
    webPanelState: WebPanelServerState,
    defaultFolderPath: String?,
    defaultPlaybackMode: PlaybackMode,
    defaultSortMode: SortMode,
    fontScale: Float,
    djModeEnabled: Boolean,
    djMixMode: DjMixMode,
    djMixDurationSeconds: Int,
    autoDjSettings: AutoDjSettings,
    onHighPerformanceModeChange: (Boolean) -> Unit,
    onRequestNotificationPermission: () -> Unit,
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
) {
    // fillMaxSize comes before padding: the screen takes all the space, then insets its content by
    // screenPadding.
    val screenModifier = Modifier
        .fillMaxSize()
        .padding(screenPadding)
    // Only the bottom inset of safePadding is used, plus 16 dp. A 72 dp overlay inset, for
    // example, gives 88 dp of room after the last item.
    val bottomPadding = safePadding.calculateBottomPadding() + 16.dp
    // Settings can appear through the showSettings flag or as a destination. Every check below
    // uses this combined value, so both paths behave alike.
    val settingsVisible = showSettings.value || destination.value == LibraryDestination.Settings
    // Saved across configuration changes, so an open create-playlist dialog survives rotation.
    val showCreatePlaylistDialog = rememberSaveable { mutableStateOf(false) }
    // Keyed on the selected playlist id, so the cover picker starts closed again whenever another
    // playlist, or none, is selected.
    val showCoverPicker = rememberSaveable(selectedPlaylistId.value) { mutableStateOf(false) }

    // Song actions of Browse and Search, and of Favorites and the playlists, each with its alert.
    val toggleFavoriteWithAlert = ToggleFavoriteWithAlertForBrowse(uiState, onToggleFavorite, transientAlert)
    val playNextWithAlert = PlayNextWithAlertForBrowse(onPlayNext, transientAlert)
    val playAtEndWithAlert = PlayAtEndWithAlertForBrowse(onPlayAtEnd, transientAlert)
    val addSongToPlaylistWithAlert = AddSongToPlaylistWithAlertForBrowse(onAddSongToPlaylist, transientAlert)
    val toggleCollectionFavoriteWithAlert = ToggleFavoriteWithAlertForCollection(uiState, onToggleFavorite, transientAlert)
    val playCollectionNextWithAlert = PlayNextWithAlertForCollection(onPlayNext, transientAlert)
    val playCollectionAtEndWithAlert = PlayAtEndWithAlertForCollection(onPlayAtEnd, transientAlert)
    val addCollectionSongToPlaylistWithAlert = AddSongToPlaylistWithAlertForCollection(onAddSongToPlaylist, transientAlert)

    // Opens Browse on a view, optionally straight on one of its groups, remembering where it came
    // from for the way back.
    val openBrowse = { view: MusicLibraryView, groupTitle: String?, wholeLibrary: Boolean ->
        if (destination.value != LibraryDestination.Browse) browseReturnDestination.value = destination.value
        browseView.value = view
        browseGroupTitle.value = groupTitle
        browseDirectGroup.value = groupTitle != null
        browseWholeLibrary.value = wholeLibrary
        destination.value = LibraryDestination.Browse
    }
    // Browse opened from its own tab has nowhere to return to but Home.
    val onBrowseBack = {
        if (browseGroupTitle.value == null && browseReturnDestination.value == LibraryDestination.Browse) {
            // Returning to browseReturnDestination here would land on Browse again, so Home is
            // used instead.
            destination.value = LibraryDestination.Music
        } else {
            // Every other case builds ReturnFromBrowseAction from the same four holders and
            // invokes it at once.
            ReturnFromBrowseAction(browseGroupTitle, browseDirectGroup, browseReturnDestination, destination)()
        }
    }
    // The selection is cleared first, so a later visit to Playlists shows the list, not the last
    // playlist. It then returns to the tab recorded by openFavorites or openPlaylist.
    val onCollectionBack = {
        selectedPlaylistId.value = null
        destination.value = collectionReturnDestination.value
    }

    // Active only with Settings open or away from Home (Music); on Home with nothing open, back
    // goes to other handlers. LocalNavigationBackEnabled can switch it off entirely.
    BackHandler(
        enabled = LocalNavigationBackEnabled.current &&
            (settingsVisible || destination.value != LibraryDestination.Music),
    ) {
        // Settings is tested first because, through showSettings, it can cover any destination.
        when {
            // Clearing the flag is enough when Settings covers another screen. Only when Settings
            // is itself the destination does back move to Home.
            settingsVisible -> {
                showSettings.value = false
                if (destination.value == LibraryDestination.Settings) destination.value = LibraryDestination.Music
            }
            // Uses the same lambda as the Browse screen's own back button, so both follow one set
            // of return rules.
            destination.value == LibraryDestination.Browse -> onBrowseBack()
            // Favorites and Playlists share the collection return path. Library and Search fall
            // through to Home.
            destination.value == LibraryDestination.Favorites || destination.value == LibraryDestination.Playlists ->
                onCollectionBack()
            else -> destination.value = LibraryDestination.Music
        }
    }

    when {
        // Search shares this branch with Settings. settingsVisible is passed on so the called
        // screen can tell which of the two is wanted.
        settingsVisible || destination.value == LibraryDestination.Search -> Box(modifier = screenModifier) {
            // Arguments are positional, so their order must match the callee's parameters exactly.
            // Here add-to-playlist comes before play-at-end, and the Browse and Search alert
            // wrappers are used, not the collection ones.
            NortaVexAppKt.DestinationScreen(
                uiState,
                settingsVisible,
                hasAudioPermission,
                highPerformanceMode,
                audioPermissionPermanentlyDenied,
                webPanelState,
                onRequestPermission,
                onPlayQueuedSong,
                onPlayQueue,
                toggleFavoriteWithAlert,
                playNextWithAlert,
                addSongToPlaylistWithAlert,
                playAtEndWithAlert,
                hasNotificationPermission,
                defaultFolderPath,
                defaultPlaybackMode,
                defaultSortMode,
                fontScale,
                djModeEnabled,
                djMixMode,
                djMixDurationSeconds,
                autoDjSettings,
                onHighPerformanceModeChange,
                onDefaultFolderChange,
                onDefaultPlaybackModeChange,
                onDefaultSortModeChange,
                onFontScaleChange,
                onExcludeSmallAudiosChange,
                onHiddenFolderChange,
                onDjModeChange,
                onDjMixModeChange,
                onDjMixDurationChange,
                onAutoDjSettingsChange,
                onOpenNotificationSettings,
                onOpenAppSettings,
                onOpenDonation,
                onStartWebPanel,
                onStopWebPanel,
                isCheckingForUpdates,
                updateCheckStatus,
                onCheckForUpdates,
                onRequestNotificationPermission,
                currentComposer,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
            )
        }

        // Songs and album entries open Browse with wholeLibrary true, so they list the entire
        // library. Albums instead goes to Library with a new filter request, and Favorites and
        // playlists record Home as their return tab.
        destination.value == LibraryDestination.Music -> HomeScreen(
            uiState = uiState,
            playbackProgressState = playbackProgressState,
            progressUpdatesEnabled = !playerOverlayVisible,
            modifier = screenModifier,
            contentBottomPadding = bottomPadding,
            onOpenMenu = OpenHomeDrawerFromMenuAction(homeDrawerScope, homeDrawerState),
            onOpenSongs = { openBrowse(MusicLibraryView.Songs, null, true) },
            onOpenAlbums = OpenLibraryAlbumsFromHome(requestedLibraryFilter, libraryFilterRequestId, destination),
            onOpenFavorites = OpenFavoritesFromHome(destination, collectionReturnDestination),
            onOpenPlaylist = OpenPlaylistFunction(destination, collectionReturnDestination, selectedPlaylistId),
            onOpenAlbum = { title -> openBrowse(MusicLibraryView.Albums, title, true) },
            onOpenPlayer = { setShowPlayer(showPlayer, true) },
            onPrevious = onPrevious,
            // A session restored at start resumes where it was left.
            onTogglePlayPause = if (uiState.restoredSessionAvailable) onResumeRestoredSession else onTogglePlayPause,
            onNext = onNext,
            onDismissSession = onDismissRestoredSession,
            onOpenLibrary = { destination.value = LibraryDestination.Library },
            onRefreshLibrary = onRefreshLibrary,
            onCreatePlaylist = CreatePlaylistWithAlertAction(uiState, onCreatePlaylist, transientAlert),
        )

        // The filter and its request id are read as values. Each openLibraryAlbums call raises the
        // id, so this screen gets a new id even when the filter stays Albums.
        destination.value == LibraryDestination.Library -> LocalLibraryScreen(
            uiState = uiState,
            modifier = screenModifier,
            bottomPadding = bottomPadding,
            onOpenMenu = OpenHomeDrawerFromLibrary(homeDrawerScope, homeDrawerState),
            onCreatePlaylist = CreatePlaylistWithAlertForLibrary(uiState, onCreatePlaylist, transientAlert),
            onOpenFavorites = OpenFavoritesFromLibrary(destination, collectionReturnDestination),
            onOpenPlaylist = OpenPlaylistFromLibrary(destination, collectionReturnDestination, selectedPlaylistId),
            onOpenAlbum = { title -> openBrowse(MusicLibraryView.Albums, title, true) },
            onOpenArtist = { name -> openBrowse(MusicLibraryView.Artists, name, true) },
            onOpenSongs = { openBrowse(MusicLibraryView.Songs, null, true) },
            requestedFilter = requestedLibraryFilter.value,
            filterRequestId = libraryFilterRequestId.value,
        )

        // The chip row sits on top, and the browse list fills the remaining height.
        destination.value == LibraryDestination.Browse -> Column(modifier = screenModifier) {
            // The view chips show on the lists, not inside an opened group.
            if (browseGroupTitle.value == null) {
                // Inside a group the row is skipped entirely, so leaving a group is done through
                // back, not through a chip.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 12.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip per MusicLibraryView entry, in declaration order. The selected chip
                    // is the one equal to browseView.
                    MusicLibraryView.entries.forEach { view ->
                        FilterChip(
                            selected = browseView.value == view,
                            onClick = {
                                browseView.value = view
                                browseGroupTitle.value = null
                            },
                            label = { Text(view.label) },
                        )
                    }
                }
            }
            // weight(1f) gives the list the height left below the chips, or all of it when the
            // chips are hidden.
            Box(modifier = Modifier.weight(1f)) {
                // Positional as well. bottomPadding goes in as a raw dp number, and the view as a
                // lambda, so the current value is read when it is called. Add-to-playlist comes
                // before the queued-song and queue callbacks here.
                NortaVexAppKt.BrowseScreen(
                    Modifier,
                    uiState,
                    bottomPadding.value,
                    browseGroupTitle.value,
                    { title ->
                        browseGroupTitle.value = title
                        // A group picked inside Browse is not direct, so back from it returns to
                        // the Browse list rather than to the screen Browse came from.
                        browseDirectGroup.value = false
                    },
                    onBrowseBack,
                    browseWholeLibrary.value,
                    { browseView.value },
                    onPlaybackModeChange,
                    onSortModeChange,
                    addSongToPlaylistWithAlert,
                    onPlayQueuedSong,
                    onPlayQueue,
                    toggleFavoriteWithAlert,
                    playNextWithAlert,
                    playAtEndWithAlert,
                    // Picking a folder narrows the list to it, even when it showed every folder.
                    { path ->
                        browseWholeLibrary.value = false
                        // The folder path is forwarded unchanged; a null path goes to
                        // onFolderChange as it is.
                        onFolderChange(path)
                    },
                    currentComposer,
                    0,
                    0,
                    0,
                )
            }
        }

        // The bottom room goes in as content padding, so it scrolls with the list and follows the
        // last favorite.
        destination.value == LibraryDestination.Favorites -> LazyColumn(
            modifier = screenModifier,
            contentPadding = PaddingValues(bottom = bottomPadding),
        ) {
            // The called function's result is applied to this LazyColumn scope through (this).
            // Play-all and single-song plays both use favoriteSongs as the queue, with source
            // Favorites and an empty string. The toggle callback reduces the song to its id, and
            // the add callback swaps its arguments to the playlist id first, then the song id.
            `NortaVexAppKt$$ExternalSyntheticLambda42`(
                uiState,
                favoriteSongs,
                onCollectionBack,
                { onPlayQueue(favoriteSongs, PlaybackQueueSource.Favorites, "") },
                onPlaybackModeChange,
                null,
                { song: Song -> onPlayQueuedSong(song, favoriteSongs, PlaybackQueueSource.Favorites, "") },
                { song: Song -> toggleCollectionFavoriteWithAlert(song.id) },
                playCollectionNextWithAlert,
                playCollectionAtEndWithAlert,
                { song: Song, playlistId: String -> addCollectionSongToPlaylistWithAlert(playlistId, song.id) },
            )(this)
        }

        else -> Box(modifier = screenModifier) {
            // Playlists: the selected playlist, or the list when none (or a deleted one) is selected.
            val selectedPlaylist = uiState.playlists.firstOrNull { it.id == selectedPlaylistId.value }
            // songsFrom gets the full song list, the hidden folders and the small-audio setting.
            // With no matching playlist, orEmpty yields an empty list.
            val playlistSongs = selectedPlaylist
                ?.songsFrom(uiState.songs, uiState.hiddenFolderPaths, uiState.excludeSmallAudios)
                .orEmpty()
            // One create action is shared by the list content and the dialog below, so both create
            // playlists with the same alert.
            val createPlaylist = CreatePlaylistWithAlertFunction(uiState, onCreatePlaylist, transientAlert)
            // fillMaxSize only, because the surrounding Box already carries screenModifier's
            // padding.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = bottomPadding),
            ) {
                // Receives the cover picker as a current value plus a toggle, the dialog flag
                // holder itself, and a removal that offers undo. Its result is applied to this
                // LazyColumn scope.
                `NortaVexAppKt$$ExternalSyntheticLambda176`(
                    selectedPlaylist,
                    uiState,
                    playlistSongs,
                    showCoverPicker.value,
                    uiState.playlists,
                    showCreatePlaylistDialog,
                    OpenPlaylistFunction(destination, collectionReturnDestination, selectedPlaylistId),
                    onPlaybackModeChange,
                    createPlaylist,
                    onCollectionBack,
                    onPlayQueue,
                    SetPlaylistCoverWithAlertFunction(onSetPlaylistCover, transientAlert),
                    { playlistId: String ->
                        onDeletePlaylist(playlistId)
                        // After deleting, the screen leaves through the collection back path,
                        // clearing the selection and returning to the recorded tab.
                        onCollectionBack()
                    },
                    { showCoverPicker.value = !showCoverPicker.value },
                    onPlayQueuedSong,
                    toggleCollectionFavoriteWithAlert,
                    playCollectionNextWithAlert,
                    playCollectionAtEndWithAlert,
                    addCollectionSongToPlaylistWithAlert,
                    RemoveSongFromPlaylistWithUndoFunction(onRemoveSongFromPlaylist, onAddSongToPlaylist, transientAlert),
                )(this)
            }
            // Shown only on this branch and only while the flag is set. It gets every current
            // playlist name and the shared create action, and dismissing just clears the flag.
            if (showCreatePlaylistDialog.value) {
                CreatePlaylistDialog(
                    existingPlaylistNames = uiState.playlists.map { it.name },
                    onCreatePlaylist = createPlaylist,
                    onDismiss = { showCreatePlaylistDialog.value = false },
                )
            }
        }
    }
}
