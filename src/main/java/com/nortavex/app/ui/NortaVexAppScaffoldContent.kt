/*
 * Gathers the app's state, flags and callbacks as constructor values and, when invoked as a
 * composable lambda, lays them out in a Material3 Scaffold. The player overlay goes in the bottom
 * bar, and everything else goes to NortaVexAppBody together with the scaffold's padding. Several
 * MutableState holders are handed to both the overlay and the body: destinationState,
 * showPlayerState, selectedPlaylistIdState, showSettingsState and the two return-destination
 * states. A write made from either side is therefore seen by the other on its next recomposition.
 * The class adds no state of its own and passes each value through unchanged.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder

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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class NortaVexAppScaffoldContent(
    private val miniPlayerVisible: Boolean,
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val playerOverlayVisible: Boolean,
    private val showPlayerState: MutableState<Boolean>,
    private val onPrevious: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val navigationBlurState: HazeState,
    private val selectedPlaylistIdState: MutableState<String?>,
    private val destinationState: MutableState<LibraryDestination>,
    private val showSettingsState: MutableState<Boolean>,
    private val browseReturnDestinationState: MutableState<LibraryDestination>,
    private val collectionReturnDestinationState: MutableState<LibraryDestination>,
    private val highPerformanceMode: Boolean,
    private val hasAudioPermission: Boolean,
    private val onRequestPermission: () -> Unit,
    private val showAudioPermissionRationale: Boolean,
    private val audioPermissionPermanentlyDenied: Boolean,
    private val onOpenAppSettings: () -> Unit,
    private val browseViewState: MutableState<MusicLibraryView>,
    private val browseGroupTitleState: MutableState<String?>,
    private val screenStateHolder: SaveableStateHolder,
    private val homeDrawerState: DrawerState,
    private val homeDrawerScope: CoroutineScope,
    private val browseDirectGroupState: MutableState<Boolean>,
    private val browseWholeLibraryState: MutableState<Boolean>,
    private val requestedLibraryFilterState: MutableState<LibraryCollectionFilter?>,
    private val libraryFilterRequestIdState: MutableState<Long>,
    private val onResumeRestoredSession: () -> Unit,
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
    private val transientAlertState: MutableState<TransientAlert?>,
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
) : @Composable () -> Unit {
    // The body call uses named arguments, so its order is free, unlike the positional overlay
    // call. Every constructor field except miniPlayerVisible reaches the body. miniPlayerVisible
    // goes only to the overlay, while playerOverlayVisible, uiState and playbackProgressState go
    // to both the overlay and the body.
    @Composable
    override fun invoke() {
        // The player overlay sits in bottomBar, so Scaffold measures it and reports its height in
        // paddingValues. NortaVexAppBody receives that padding, and dropping it would let content
        // draw beneath the overlay. The overlay call passes arguments by position, so their order
        // must match the parameter list of NortaVexAppPlayerOverlay. Swapping onPrevious,
        // onTogglePlayPause and onNext, or the two return-destination states, would still compile
        // because they share a type. Both slots must receive the same state holder instances,
        // because a separate copy for either would split navigation into two independent states.
        // playbackProgressState is passed as the StateFlow itself, so one instance carries
        // changing progress without being rebuilt.
        Scaffold(
            bottomBar = {
                NortaVexAppPlayerOverlay(miniPlayerVisible, uiState, playbackProgressState, playerOverlayVisible, showPlayerState, onPrevious, onTogglePlayPause, onNext, navigationBlurState, selectedPlaylistIdState, destinationState, showSettingsState, browseReturnDestinationState, collectionReturnDestinationState)
            },
        ) { paddingValues ->
            NortaVexAppBody(
                paddingValues = paddingValues,
                highPerformanceMode = highPerformanceMode,
                navigationBlurState = navigationBlurState,
                hasAudioPermission = hasAudioPermission,
                onRequestPermission = onRequestPermission,
                showAudioPermissionRationale = showAudioPermissionRationale,
                audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
                onOpenAppSettings = onOpenAppSettings,
                destinationState = destinationState,
                browseViewState = browseViewState,
                browseGroupTitleState = browseGroupTitleState,
                selectedPlaylistIdState = selectedPlaylistIdState,
                screenStateHolder = screenStateHolder,
                playerOverlayVisible = playerOverlayVisible,
                homeDrawerState = homeDrawerState,
                uiState = uiState,
                playbackProgressState = playbackProgressState,
                homeDrawerScope = homeDrawerScope,
                browseReturnDestinationState = browseReturnDestinationState,
                browseDirectGroupState = browseDirectGroupState,
                browseWholeLibraryState = browseWholeLibraryState,
                requestedLibraryFilterState = requestedLibraryFilterState,
                libraryFilterRequestIdState = libraryFilterRequestIdState,
                collectionReturnDestinationState = collectionReturnDestinationState,
                showPlayerState = showPlayerState,
                onPrevious = onPrevious,
                onResumeRestoredSession = onResumeRestoredSession,
                onTogglePlayPause = onTogglePlayPause,
                onNext = onNext,
                onDismissRestoredSession = onDismissRestoredSession,
                onRefreshLibrary = onRefreshLibrary,
                onCreatePlaylist = onCreatePlaylist,
                sortedLibrarySongs = sortedLibrarySongs,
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
                showSettingsState = showSettingsState,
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
