/*
 * Creates the app's navigation and UI state as MutableState objects and hands the same objects to
 * the drawer, the scaffold and the full player, which coordinate by writing them. It caches the
 * library and favorites lists derived from uiState, keyed on the fields they depend on. A single
 * transientAlertState slot holds one alert at a time; children and the update-check effect set it,
 * and a timer keyed on its id clears it. Back goes to the drawer first, then to the full player,
 * and LocalNavigationBackEnabled tells descendants when neither is up. Inside one Box the
 * scaffold, the alert and the animated full player are stacked, each drawn over the one before.
 */
package com.nortavex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.MusicViewModel
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState
import com.nortavex.app.player.filteredAndSorted
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The app root: the navigation state, the side drawer, the scaffold with the player overlay and the
 * screens, the full player over everything, and the transient alerts. Player and library actions go
 * to musicViewModel; the settings come in as values and leave through their callbacks.
 */
@Composable
internal fun NortaVexAppRoot(
    musicViewModel: MusicViewModel,
    uiState: PlayerUiState,
    highPerformanceMode: Boolean,
    hasAudioPermission: Boolean,
    showAudioPermissionRationale: Boolean,
    audioPermissionPermanentlyDenied: Boolean,
    hasNotificationPermission: Boolean,
    onRequestPermission: () -> Unit,
    onRequestNotificationPermission: () -> Unit,
    onOpenAppSettings: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onCloseApp: () -> Unit,
    webPanelState: WebPanelServerState,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit,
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
    isCheckingForUpdates: Boolean,
    updateCheckStatus: String?,
    finishedUpdateChecks: Int,
    onCheckForUpdates: () -> Unit,
) {
    // rememberSaveable keeps these values across activity recreation, and each MutableState object
    // is shared by several children, so a write in one (for example the drawer setting
    // destinationState) is what all the others read.
    val destinationState = rememberSaveable { mutableStateOf(LibraryDestination.Music) }
    val browseViewState = rememberSaveable { mutableStateOf(MusicLibraryView.Songs) }
    val browseGroupTitleState = rememberSaveable { mutableStateOf<String?>(null) }
    val browseReturnDestinationState = rememberSaveable { mutableStateOf(LibraryDestination.Browse) }
    val browseDirectGroupState = rememberSaveable { mutableStateOf(false) }
    val browseWholeLibraryState = rememberSaveable { mutableStateOf(false) }
    val collectionReturnDestinationState = rememberSaveable { mutableStateOf(LibraryDestination.Library) }
    val selectedPlaylistIdState = rememberSaveable { mutableStateOf<String?>(null) }
    val requestedLibraryFilterState = rememberSaveable { mutableStateOf<LibraryCollectionFilter?>(null) }
    // A plain Long counter starting at 0, handed down next to requestedLibraryFilterState; the two
    // travel together to the scaffold.
    val libraryFilterRequestIdState = rememberSaveable { mutableStateOf(0L) }
    val showSettingsState = rememberSaveable { mutableStateOf(false) }
    val showPlayerState = rememberSaveable { mutableStateOf(false) }
    // Plain remember, unlike the states above, so an alert that is showing is dropped when the
    // activity is recreated rather than saved.
    val transientAlertState = remember { mutableStateOf<TransientAlert?>(null) }
    // Its open flag drives both BackHandlers, the drawer's gesture switch and
    // LocalNavigationBackEnabled below.
    val homeDrawerState = rememberDrawerState(DrawerValue.Closed)
    // The scope is tied to this composition; it is needed because opening and closing the drawer
    // are suspending, animated calls, and its jobs are cancelled when the root leaves composition.
    val homeDrawerScope = rememberCoroutineScope()
    // Kept in remember so the same Haze instance links the blur's source and its consumers across
    // recompositions; a new instance on each pass would break that link.
    val navigationBlurState = remember { HazeState() }
    // The scaffold uses it to keep each screen's saveable state, keyed per screen, while another
    // screen is shown.
    val screenStateHolder = rememberSaveableStateHolder()

    // The songs list as the library shows it: the selected folder, filtered and sorted.
    val sortedLibrarySongs = remember(
        uiState.songs,
        uiState.selectedFolderPath,
        uiState.sortMode,
        uiState.hiddenFolderPaths,
        uiState.excludeSmallAudios,
    ) {
        // Recomputed only when one of the five keys changes; any other uiState change reuses the
        // cached list. If filteredAndSorted is given another input, it must be added to the keys,
        // or the list will not update.
        uiState.songs.filteredAndSorted(
            uiState.selectedFolderPath,
            uiState.sortMode,
            uiState.hiddenFolderPaths,
            uiState.excludeSmallAudios,
        )
    }
    // selectedFolderPath is not a key here. If favoriteSongs(uiState) reads any field besides
    // these five, a change to that field will not show until one of the keys changes.
    val favoriteSongs = remember(
        uiState.songs,
        uiState.favoriteSongIds,
        uiState.sortMode,
        uiState.hiddenFolderPaths,
        uiState.excludeSmallAudios,
    ) { favoriteSongs(uiState) }

    // The result of each update check is told through the transient alert.
    LaunchedEffect(updateCheckStatus, finishedUpdateChecks) {
        // Keyed on the counter as well as the text, so two checks that return the same message
        // (counts 1 and 2) show the alert twice. A null status shows nothing.
        updateCheckStatus?.let { showTransientAlert(transientAlertState, it) }
    }
    // Each alert goes away on its own after a few seconds (more when it offers an action, such as
    // undo), unless a newer one replaced it first.
    val alert = transientAlertState.value
    // A new id cancels the running delay and starts a fresh one. For example, alert A set at 0 s
    // would clear at 3.5 s, but if alert B replaces it at 2 s, A's wait is cancelled and B clears
    // at 5.5 s.
    LaunchedEffect(alert?.id) {
        if (alert != null) {
            // 6 s when the alert carries an action, giving time to tap it; 3.5 s otherwise.
            delay(if (alert.action != null) 6_000L else 3_500L)
            // Compares ids rather than the captured object. An alert that was replaced by another
            // with the same id is still cleared on the first timer, and an alert already dismissed
            // (null) is left alone.
            if (transientAlertState.value?.id == alert.id) transientAlertState.value = null
        }
    }

    // The two enabled conditions never hold at once, so Back closes an open drawer first. Only
    // when the drawer is closed does Back dismiss the full player.
    BackHandler(enabled = homeDrawerState.isOpen) {
        // close() suspends while the drawer animates, so it must run in a coroutine rather than
        // directly in the callback.
        homeDrawerScope.launch { homeDrawerState.close() }
    }
    BackHandler(enabled = showPlayerState.value && !homeDrawerState.isOpen) {
        // Clearing the flag starts the AnimatedVisibility exit below; the player stays composed
        // until that animation ends.
        showPlayerState.value = false
    }

    // Gestures are on only while the drawer is open, so a swipe can close it but cannot open it
    // from the edge. Opening has to go through homeDrawerState, which is also passed to the
    // scaffold. HomeDrawerContent(...) builds a value that the trailing () then draws.
    ModalNavigationDrawer(
        drawerState = homeDrawerState,
        gesturesEnabled = homeDrawerState.isOpen,
        drawerContent = {
            HomeDrawerContent(
                homeDrawerScope = homeDrawerScope,
                homeDrawerState = homeDrawerState,
                onCheckForUpdates = onCheckForUpdates,
                onOpenNotificationSettings = onOpenNotificationSettings,
                destinationState = destinationState,
                onCloseApp = onCloseApp,
                transientAlertState = transientAlertState,
            )()
        },
    ) {
        // False while the full player or the drawer is up, so descendants that read it can step
        // back and let the two handlers above take Back.
        CompositionLocalProvider(
            LocalNavigationBackEnabled provides (!showPlayerState.value && !homeDrawerState.isOpen),
        ) {
            // Children draw in order: scaffold, then alert, then full player, so the player covers
            // both.
            Box(modifier = Modifier.fillMaxSize()) {
                // The mini player is visible exactly when a song is current. The call builds the
                // content and the trailing () draws it.
                NortaVexAppScaffoldContent(
                    miniPlayerVisible = uiState.currentSong != null,
                    uiState = uiState,
                    playbackProgressState = musicViewModel.playbackProgress,
                    playerOverlayVisible = showPlayerState.value,
                    showPlayerState = showPlayerState,
                    onPrevious = musicViewModel::previous,
                    onTogglePlayPause = musicViewModel::togglePlayPause,
                    onNext = musicViewModel::next,
                    navigationBlurState = navigationBlurState,
                    selectedPlaylistIdState = selectedPlaylistIdState,
                    destinationState = destinationState,
                    showSettingsState = showSettingsState,
                    browseReturnDestinationState = browseReturnDestinationState,
                    collectionReturnDestinationState = collectionReturnDestinationState,
                    highPerformanceMode = highPerformanceMode,
                    hasAudioPermission = hasAudioPermission,
                    onRequestPermission = onRequestPermission,
                    showAudioPermissionRationale = showAudioPermissionRationale,
                    audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
                    onOpenAppSettings = onOpenAppSettings,
                    browseViewState = browseViewState,
                    browseGroupTitleState = browseGroupTitleState,
                    screenStateHolder = screenStateHolder,
                    homeDrawerState = homeDrawerState,
                    homeDrawerScope = homeDrawerScope,
                    browseDirectGroupState = browseDirectGroupState,
                    browseWholeLibraryState = browseWholeLibraryState,
                    requestedLibraryFilterState = requestedLibraryFilterState,
                    libraryFilterRequestIdState = libraryFilterRequestIdState,
                    onResumeRestoredSession = musicViewModel::resumeRestoredSession,
                    onDismissRestoredSession = musicViewModel::dismissRestoredSession,
                    onRefreshLibrary = musicViewModel::refreshLibrary,
                    onCreatePlaylist = { name -> musicViewModel.createPlaylist(name) },
                    sortedLibrarySongs = sortedLibrarySongs,
                    onPlaySong = musicViewModel::playSong,
                    onPlayList = musicViewModel::playVisibleList,
                    onPlayQueuedSong = musicViewModel::playQueuedSong,
                    onPlayQueue = musicViewModel::playQueue,
                    onToggleFavorite = musicViewModel::toggleFavorite,
                    onPlayNext = musicViewModel::playNext,
                    onPlayAtEnd = musicViewModel::playAtEnd,
                    onAddSongToPlaylist = musicViewModel::addSongToPlaylist,
                    onPlaybackModeChange = musicViewModel::setPlaybackMode,
                    onSortModeChange = musicViewModel::setSortMode,
                    onFolderChange = musicViewModel::setSelectedFolder,
                    favoriteSongs = favoriteSongs,
                    onDeletePlaylist = musicViewModel::deletePlaylist,
                    onSetPlaylistCover = musicViewModel::setPlaylistCover,
                    onRemoveSongFromPlaylist = musicViewModel::removeSongFromPlaylist,
                    transientAlertState = transientAlertState,
                    hasNotificationPermission = hasNotificationPermission,
                    webPanelState = webPanelState,
                    defaultFolderPath = defaultFolderPath,
                    defaultPlaybackMode = defaultPlaybackMode,
                    defaultSortMode = defaultSortMode,
                    fontScale = fontScale,
                    djModeEnabled = djModeEnabled,
                    djMixMode = djMixMode,
                    djMixDurationSeconds = djMixDurationSeconds,
                    autoDjSettings = autoDjSettings,
                    onHighPerformanceModeChange = onHighPerformanceModeChange,
                    onRequestNotificationPermission = onRequestNotificationPermission,
                    onDefaultFolderChange = onDefaultFolderChange,
                    onDefaultPlaybackModeChange = onDefaultPlaybackModeChange,
                    onDefaultSortModeChange = onDefaultSortModeChange,
                    onFontScaleChange = onFontScaleChange,
                    onExcludeSmallAudiosChange = onExcludeSmallAudiosChange,
                    onHiddenFolderChange = onHiddenFolderChange,
                    onDjModeChange = onDjModeChange,
                    onDjMixModeChange = onDjMixModeChange,
                    onDjMixDurationChange = onDjMixDurationChange,
                    onAutoDjSettingsChange = onAutoDjSettingsChange,
                    onOpenNotificationSettings = onOpenNotificationSettings,
                    // No setting row offers a donation link, so there is nothing to open.
                    onOpenDonation = {},
                    onStartWebPanel = onStartWebPanel,
                    onStopWebPanel = onStopWebPanel,
                    isCheckingForUpdates = isCheckingForUpdates,
                    updateCheckStatus = updateCheckStatus,
                    onCheckForUpdates = onCheckForUpdates,
                )()

                // While the full player shows, it draws the alert itself, over the player.
                if (alert != null && !showPlayerState.value) {
                    // Bottom padding is 148 dp when currentSong != null, the same test that shows
                    // the mini player, and 88 dp otherwise, so the alert sits 60 dp higher while
                    // the mini player is in the bottom bar. The action runs first and the alert is
                    // then cleared at once; the pending timer later finds null and does nothing.
                    TemporaryAlert(
                        message = alert.message,
                        actionLabel = alert.actionLabel,
                        onAction = {
                            alert.action?.invoke()
                            transientAlertState.value = null
                        },
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .navigationBarsPadding()
                            .padding(
                                start = 20.dp,
                                end = 20.dp,
                                bottom = if (uiState.currentSong != null) 148.dp else 88.dp,
                            ),
                    )
                }

                // The { it } lambdas give the slide an offset of the content's full height, so the
                // player enters from just below the bottom edge and leaves the same way. The fade
                // runs on a shorter spec than the slide in both directions.
                AnimatedVisibility(
                    visible = showPlayerState.value,
                    modifier = Modifier.fillMaxSize(),
                    enter = slideInVertically(nortaVexMotionSpec<IntOffset>(260)) { it } + fadeIn(nortaVexMotionSpec(200)),
                    exit = slideOutVertically(nortaVexMotionSpec<IntOffset>(220)) { it } + fadeOut(nortaVexMotionSpec(180)),
                ) {
                    // The overlay takes every touch, so nothing below reacts while the player shows.
                    Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) { consumePointerEvents() }) {
                        // The built content is invoked with the AnimatedVisibility scope so it can
                        // use the enter and exit transitions. During the exit animation it is
                        // still drawn while showPlayerState is already false, so the scaffold's
                        // alert reappears beneath it at that time.
                        NortaVexAppAnimatedContent(
                            uiState = uiState,
                            playbackProgressState = musicViewModel.playbackProgress,
                            onPlayQueueSong = musicViewModel::playQueueSong,
                            onRemoveFromQueue = musicViewModel::removeFromQueue,
                            onMoveQueuedSong = musicViewModel::moveQueuedSong,
                            onClearUpcomingQueue = musicViewModel::clearUpcomingQueue,
                            onCreatePlaylistFromQueue = { name -> musicViewModel.createPlaylistFromQueue(name) },
                            onAddQueueToPlaylist = musicViewModel::addQueueToPlaylist,
                            onStartSleepTimer = musicViewModel::startSleepTimer,
                            onCancelSleepTimer = musicViewModel::cancelSleepTimer,
                            onTogglePlayPause = musicViewModel::togglePlayPause,
                            onNext = musicViewModel::next,
                            onPrevious = musicViewModel::previous,
                            onSeek = musicViewModel::seekTo,
                            onToggleFavorite = musicViewModel::toggleFavorite,
                            onAddSongToPlaylist = musicViewModel::addSongToPlaylist,
                            onPlaybackModeChange = musicViewModel::setPlaybackMode,
                            showPlayerState = showPlayerState,
                            transientAlertState = transientAlertState,
                        )(this@AnimatedVisibility)
                    }
                }
            }
        }
    }
}
