/*
 * Renders the body of the app screen from padding handed in by an enclosing layout, using state
 * and callbacks captured when the object is built. Each call wraps the content in a full-size Box
 * that becomes a blur source for navigationBlurState unless high-performance mode is on. The
 * incoming padding is reduced to a content padding whose bottom is zero. When audio permission is
 * missing, a permission panel is shown. Otherwise a screen key is built from the current
 * destination, browse view, group title and selected playlist, and that key and most captured
 * values are passed to ScreenEntrance and NortaVexAppScreenContent. The MutableState fields are
 * owned by the caller, so writes made by the screen content reach this class on its next
 * composition.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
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
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Implements the composable function type (PaddingValues) -> Unit, so an instance can be passed
 * wherever a composable padding lambda is expected. Plain values such as hasAudioPermission,
 * uiState and the settings flags are fixed for this instance, and a new instance is needed to show
 * new ones. The MutableState fields are read during composition and are also passed on, so screens
 * can write navigation and overlay state back through them.
 */
internal class NortaVexAppPaddingContent(
    private val highPerformanceMode: Boolean,
    private val navigationBlurState: HazeState,
    private val hasAudioPermission: Boolean,
    private val onRequestPermission: () -> Unit,
    private val showAudioPermissionRationale: Boolean,
    private val audioPermissionPermanentlyDenied: Boolean,
    private val onOpenAppSettings: () -> Unit,
    private val destination: MutableState<LibraryDestination>,
    private val browseView: MutableState<MusicLibraryView>,
    private val browseGroupTitle: MutableState<String?>,
    private val selectedPlaylistId: MutableState<String?>,
    private val screenStateHolder: SaveableStateHolder,
    private val playerOverlayVisible: Boolean,
    private val homeDrawerState: DrawerState,
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val homeDrawerScope: CoroutineScope,
    private val browseReturnDestination: MutableState<LibraryDestination>,
    private val browseDirectGroup: MutableState<Boolean>,
    private val browseWholeLibrary: MutableState<Boolean>,
    private val requestedLibraryFilter: MutableState<LibraryCollectionFilter?>,
    private val libraryFilterRequestId: MutableState<Long>,
    private val collectionReturnDestination: MutableState<LibraryDestination>,
    private val showPlayer: MutableState<Boolean>,
    private val onPrevious: () -> Unit,
    private val onResumeRestoredSession: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val onDismissRestoredSession: () -> Unit,
    private val onRefreshLibrary: () -> Unit,
    private val onCreatePlaylist: (String) -> Unit,
    private val sortedLibrarySongs: List<Song>,
    private val onPlaySong: (Song) -> Unit,
    private val onPlayList: () -> Unit,
    private val onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
    private val onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
    private val onToggleFavorite: (Long) -> Unit,
    private val onPlayNext: (Song) -> Unit,
    private val onPlayAtEnd: (Song) -> Unit,
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val onPlaybackModeChange: (PlaybackMode) -> Unit,
    private val onSortModeChange: (SortMode) -> Unit,
    private val onFolderChange: (String?) -> Unit,
    private val favoriteSongs: List<Song>,
    private val onDeletePlaylist: (String) -> Unit,
    private val onSetPlaylistCover: (String, Long?) -> Unit,
    private val onRemoveSongFromPlaylist: (String, Long) -> Unit,
    private val showSettings: MutableState<Boolean>,
    private val transientAlert: MutableState<TransientAlert?>,
    private val hasNotificationPermission: Boolean,
    private val webPanelState: WebPanelServerState,
    private val defaultFolderPath: String?,
    private val defaultPlaybackMode: PlaybackMode,
    private val defaultSortMode: SortMode,
    private val fontScale: Float,
    private val djModeEnabled: Boolean,
    private val djMixMode: DjMixMode,
    private val djMixDurationSeconds: Int,
    private val autoDjSettings: AutoDjSettings,
    private val onHighPerformanceModeChange: (Boolean) -> Unit,
    private val onRequestNotificationPermission: () -> Unit,
    private val onDefaultFolderChange: (String?) -> Unit,
    private val onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    private val onDefaultSortModeChange: (SortMode) -> Unit,
    private val onFontScaleChange: (Float) -> Unit,
    private val onExcludeSmallAudiosChange: (Boolean) -> Unit,
    private val onHiddenFolderChange: (String, Boolean) -> Unit,
    private val onDjModeChange: (Boolean) -> Unit,
    private val onDjMixModeChange: (DjMixMode) -> Unit,
    private val onDjMixDurationChange: (Int) -> Unit,
    private val onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
    private val onOpenNotificationSettings: () -> Unit,
    private val onOpenDonation: () -> Unit,
    private val onStartWebPanel: () -> Unit,
    private val onStopWebPanel: () -> Unit,
    private val isCheckingForUpdates: Boolean,
    private val updateCheckStatus: String?,
    private val onCheckForUpdates: () -> Unit,
) : @Composable (PaddingValues) -> Unit {
    // Runs on each composition with the current padding. paddingValues is kept whole and passed on
    // as safePadding, and a trimmed copy is derived from it for the screen itself.
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The Box fills all the space it is given, and its modifier is chosen again on every
        // composition, so toggling highPerformanceMode adds or removes the blur source without
        // changing the content tree.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (highPerformanceMode) {
                        // The empty Modifier adds nothing to the chain, so in high-performance
                        // mode this content is not recorded into navigationBlurState and nothing
                        // is blurred from it.
                        Modifier
                    } else {
                        // Modifier.haze registers this Box as the source area for
                        // navigationBlurState, so blur effects tied to the same state can render a
                        // blurred copy of what this content draws.
                        Modifier.haze(navigationBlurState)
                    },
                ),
        ) {
            // PaddingValues stores start and end relative to the layout direction, so the
            // direction is needed to resolve them. In a right-to-left layout,
            // calculateStartPadding returns the right-hand inset.
            val layoutDirection = LocalLayoutDirection.current
            // Keeps start, top and end but forces bottom to zero. For example, padding of start 0,
            // top 24, end 0 and bottom 80 dp becomes 0, 24, 0, 0, so the screen content reaches
            // the bottom edge. The full 80 dp still travels to the screen content as safePadding.
            val contentPadding = PaddingValues(
                start = paddingValues.calculateStartPadding(layoutDirection),
                top = paddingValues.calculateTopPadding(),
                end = paddingValues.calculateEndPadding(layoutDirection),
                bottom = 0.dp,
            )
            // Without audio permission, nothing from the library is composed. No screen key is
            // computed and ScreenEntrance is skipped, so screens only enter once permission is
            // granted.
            if (!hasAudioPermission) {
                // The panel gets the same trimmed contentPadding as the screens, with no bottom
                // inset. The rationale and permanently-denied flags decide what it offers, and
                // onOpenAppSettings covers the case where the system will no longer show the
                // request dialog.
                PermissionPanel(
                    onRequestPermission = onRequestPermission,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(contentPadding),
                    showRationale = showAudioPermissionRationale,
                    isPermanentlyDenied = audioPermissionPermanentlyDenied,
                    onOpenAppSettings = onOpenAppSettings,
                )
            } else {
                // Reading destination.value, browseView.value, browseGroupTitle.value and
                // selectedPlaylistId.value here subscribes this composition to them. A write to
                // any of them recomputes the key. Destinations other than Browse and Playlists use
                // only their enum name, so moving between Browse views or groups, or between
                // playlists, produces a new key, while other destinations keep one key each.
                val screenKey = when (destination.value) {
                    // A Browse key combines the view and the open group, so each group of each
                    // view counts as its own screen.
                    LibraryDestination.Browse -> {
                        // The enum constant name is used, so renaming a MusicLibraryView constant
                        // changes the keys it produces.
                        val viewKey = browseView.value.name
                        // A null group title means the group list is open. For a view whose name
                        // is V, the list gives "browse:V:list" and a group titled Rock gives
                        // "browse:V:Rock".
                        val childKey = browseGroupTitle.value ?: "list"
                        "browse:$viewKey:$childKey"
                    }
                    // With no playlist selected the key is "playlist:list". A playlist with id
                    // "p1" gives "playlist:p1", so opening a playlist and going back to the list
                    // switch keys.
                    LibraryDestination.Playlists -> "playlist:${selectedPlaylistId.value ?: "list"}"
                    else -> destination.value.name
                }
                // ScreenEntrance and NortaVexAppScreenContent receive the same screenKey.
                // Changing the key format above changes when both treat the screen as new.
                ScreenEntrance(
                    screenKey = screenKey,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // contentPadding is passed as screenPadding and the untrimmed paddingValues as
                    // safePadding, and sortedLibrarySongs goes in as librarySongs.
                    // hasAudioPermission is always true here because this branch runs only once
                    // permission is granted. navigationBlurState and showAudioPermissionRationale
                    // are not passed on.
                    NortaVexAppScreenContent(
                        screenStateHolder = screenStateHolder,
                        screenKey = screenKey,
                        playerOverlayVisible = playerOverlayVisible,
                        homeDrawerState = homeDrawerState,
                        screenPadding = contentPadding,
                        safePadding = paddingValues,
                        uiState = uiState,
                        playbackProgressState = playbackProgressState,
                        homeDrawerScope = homeDrawerScope,
                        browseReturnDestination = browseReturnDestination,
                        destination = destination,
                        browseView = browseView,
                        browseGroupTitle = browseGroupTitle,
                        browseDirectGroup = browseDirectGroup,
                        browseWholeLibrary = browseWholeLibrary,
                        requestedLibraryFilter = requestedLibraryFilter,
                        libraryFilterRequestId = libraryFilterRequestId,
                        collectionReturnDestination = collectionReturnDestination,
                        selectedPlaylistId = selectedPlaylistId,
                        showPlayer = showPlayer,
                        onPrevious = onPrevious,
                        onResumeRestoredSession = onResumeRestoredSession,
                        onTogglePlayPause = onTogglePlayPause,
                        onNext = onNext,
                        onDismissRestoredSession = onDismissRestoredSession,
                        onRefreshLibrary = onRefreshLibrary,
                        onCreatePlaylist = onCreatePlaylist,
                        librarySongs = sortedLibrarySongs,
                        hasAudioPermission = hasAudioPermission,
                        onRequestPermission = onRequestPermission,
                        onPlaySong = onPlaySong,
                        onPlayList = onPlayList,
                        onPlayQueuedSong = onPlayQueuedSong,
                        onPlayQueue = onPlayQueue,
                        onToggleFavorite = onToggleFavorite,
                        onPlayNext = onPlayNext,
                        onPlayAtEnd = onPlayAtEnd,
                        onAddSongToPlaylist = onAddSongToPlaylist,
                        onPlaybackModeChange = onPlaybackModeChange,
                        onSortModeChange = onSortModeChange,
                        onFolderChange = onFolderChange,
                        favoriteSongs = favoriteSongs,
                        onDeletePlaylist = onDeletePlaylist,
                        onSetPlaylistCover = onSetPlaylistCover,
                        onRemoveSongFromPlaylist = onRemoveSongFromPlaylist,
                        showSettings = showSettings,
                        transientAlert = transientAlert,
                        highPerformanceMode = highPerformanceMode,
                        audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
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
                        onOpenAppSettings = onOpenAppSettings,
                        onOpenDonation = onOpenDonation,
                        onStartWebPanel = onStartWebPanel,
                        onStopWebPanel = onStopWebPanel,
                        isCheckingForUpdates = isCheckingForUpdates,
                        updateCheckStatus = updateCheckStatus,
                        onCheckForUpdates = onCheckForUpdates,
                    )
                }
            }
        }
    }

}
