/*
 * Gathers every value and callback the main screen area needs into one object, which the caller
 * builds and then renders by calling it as a composable inside a box. Calling it forwards each
 * captured value unchanged to ScreenContent, inside a saveable-state provider taken from the
 * shared holder. Plain values such as the song lists, permission flags and settings stay fixed for
 * the life of the object. The MutableState fields are the same state objects the caller holds, so
 * navigation and dialog changes made inside the screen reach the caller and recompose both sides.
 * The callbacks carry user actions back out, and this class acts on none of them itself.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerState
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor parameters follow ScreenContent's parameter list in the same order, because
 * invoke passes them by position. Many neighbours share a type, such as the run of () -> Unit
 * callbacks starting with onPrevious and onResumeRestoredSession, or browseReturnDestination and
 * destination. If the order changes on only one side, the code still compiles but wires, say, the
 * resume action to the previous-track button. Add, remove or move a parameter in both lists
 * together. A new object is needed to show new plain values, since the fields are read-only.
 */
internal class ScreenEntranceContent(
    private val screenStateHolder: SaveableStateHolder,
    private val screenKey: String,
    private val playerOverlayVisible: Boolean,
    private val homeDrawerState: DrawerState,
    private val screenPadding: PaddingValues,
    private val safePadding: PaddingValues,
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val homeDrawerScope: CoroutineScope,
    private val browseReturnDestination: MutableState<LibraryDestination>,
    private val destination: MutableState<LibraryDestination>,
    private val browseView: MutableState<MusicLibraryView>,
    private val browseGroupTitle: MutableState<String?>,
    private val browseDirectGroup: MutableState<Boolean>,
    private val browseWholeLibrary: MutableState<Boolean>,
    private val requestedLibraryFilter: MutableState<LibraryCollectionFilter?>,
    private val libraryFilterRequestId: MutableState<Long>,
    private val collectionReturnDestination: MutableState<LibraryDestination>,
    private val selectedPlaylistId: MutableState<String?>,
    private val showPlayer: MutableState<Boolean>,
    private val onPrevious: () -> Unit,
    private val onResumeRestoredSession: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val onDismissRestoredSession: () -> Unit,
    private val onRefreshLibrary: () -> Unit,
    private val onCreatePlaylist: (String) -> Unit,
    private val sortedLibrarySongs: List<Song>,
    private val hasAudioPermission: Boolean,
    private val onRequestPermission: () -> Unit,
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
    private val highPerformanceMode: Boolean,
    private val audioPermissionPermanentlyDenied: Boolean,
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
    private val onOpenAppSettings: () -> Unit,
    private val onOpenDonation: () -> Unit,
    private val onStartWebPanel: () -> Unit,
    private val onStopWebPanel: () -> Unit,
    private val isCheckingForUpdates: Boolean,
    private val updateCheckStatus: String?,
    private val onCheckForUpdates: () -> Unit
) {
    // Screen content keeps its saveable state under screenKey so it survives switching screens.
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // When this content leaves composition, the holder keeps whatever rememberSaveable
        // recorded under this key. It hands that state back when the same key is composed again,
        // so screens with different keys keep separate saved state and a changed key starts fresh.
        // A key may be in use only once at a time within one holder; composing two providers with
        // the same key at once makes Compose throw, so each visible screen needs its own key.
        screenStateHolder.SaveableStateProvider(screenKey) {
            // Every argument goes through untouched, with no conversion, filtering or defaults
            // applied here. The MutableState fields are passed as state objects rather than their
            // current values, so ScreenContent can both read them and write to them, for example
            // to change destination or open settings. Those writes trigger recomposition wherever
            // the same objects are read. By contrast, lists like sortedLibrarySongs and
            // favoriteSongs and flags like hasAudioPermission reach the screen only as they were
            // when this object was built. playbackProgressState is handed over as a StateFlow, so
            // the screen receives new progress values without a new object being built.
            ScreenContent(
                playerOverlayVisible,
                homeDrawerState,
                screenPadding,
                safePadding,
                uiState,
                playbackProgressState,
                homeDrawerScope,
                browseReturnDestination,
                destination,
                browseView,
                browseGroupTitle,
                browseDirectGroup,
                browseWholeLibrary,
                requestedLibraryFilter,
                libraryFilterRequestId,
                collectionReturnDestination,
                selectedPlaylistId,
                showPlayer,
                onPrevious,
                onResumeRestoredSession,
                onTogglePlayPause,
                onNext,
                onDismissRestoredSession,
                onRefreshLibrary,
                onCreatePlaylist,
                sortedLibrarySongs,
                hasAudioPermission,
                onRequestPermission,
                onPlaySong,
                onPlayList,
                onPlayQueuedSong,
                onPlayQueue,
                onToggleFavorite,
                onPlayNext,
                onPlayAtEnd,
                onAddSongToPlaylist,
                onPlaybackModeChange,
                onSortModeChange,
                onFolderChange,
                favoriteSongs,
                onDeletePlaylist,
                onSetPlaylistCover,
                onRemoveSongFromPlaylist,
                showSettings,
                transientAlert,
                highPerformanceMode,
                audioPermissionPermanentlyDenied,
                hasNotificationPermission,
                webPanelState,
                defaultFolderPath,
                defaultPlaybackMode,
                defaultSortMode,
                fontScale,
                djModeEnabled,
                djMixMode,
                djMixDurationSeconds,
                autoDjSettings,
                onHighPerformanceModeChange,
                onRequestNotificationPermission,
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
                onCheckForUpdates
            )
        }
    }
}
