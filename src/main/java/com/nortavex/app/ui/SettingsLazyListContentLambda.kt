/*
 * A function object of a LazyListScope that, when invoked, calls settingsLazyListContent with
 * every stored settings value and callback followed by the scope it receives. Its fields are
 * read-only and fixed at construction, so the list it produces for a given scope always uses the
 * same captured state. It holds no AutoDjSettings value or callback.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.nortavex.app.data.MusicFolder
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState

// Hands the captured settings state and callbacks to the settings list content.
class SettingsLazyListContentLambda(
    val fontScale: Float,
    val onFontScaleChange: (Float) -> Unit,
    val highPerformanceMode: Boolean,
    val onHighPerformanceModeChange: (Boolean) -> Unit,
    val defaultFolderPath: String?,
    val options: List<String>,
    val onDefaultFolderChange: (String?) -> Unit,
    val folders: List<MusicFolder>,
    val hiddenFolderPaths: Set<String>,
    val onHiddenFolderChange: (String, Boolean) -> Unit,
    val excludeSmallAudios: Boolean,
    val onExcludeSmallAudiosChange: (Boolean) -> Unit,
    val defaultPlaybackMode: PlaybackMode,
    val onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    val defaultSortMode: SortMode,
    val onDefaultSortModeChange: (SortMode) -> Unit,
    val djModeEnabled: Boolean,
    val djMixMode: DjMixMode,
    val djMixDurationSeconds: Int,
    val onDjModeChange: (Boolean) -> Unit,
    val onDjMixModeChange: (DjMixMode) -> Unit,
    val onDjMixDurationChange: (Int) -> Unit,
    val webPanelServerState: WebPanelServerState,
    val onStartWebPanel: () -> Unit,
    val onStopWebPanel: () -> Unit,
    val audioPermissionPermanentlyDenied: Boolean,
    val hasAudioPermission: Boolean,
    val onOpenAppSettings: () -> Unit,
    val onRequestAudioPermission: () -> Unit,
    val hasNotificationPermission: Boolean,
    val onRequestNotificationPermission: () -> Unit,
    val onOpenNotificationSettings: () -> Unit,
    val updateAvailable: Boolean,
    val versionName: String,
    val onCheckForUpdates: () -> Unit,
    val onOpenDonation: () -> Unit
) : (LazyListScope) -> Unit {
    // The scope is the only value that comes from the caller; everything else was captured when
    // this object was built.
    override fun invoke(scope: LazyListScope) {
        // Arguments are positional in the constructor's order, which groups each value next to its
        // change callback, for example fontScale then onFontScaleChange. Several neighbours share
        // a type, such as onStartWebPanel and onStopWebPanel, or onRequestNotificationPermission
        // and onOpenNotificationSettings, so swapping them would still compile but would connect
        // the wrong action. The scope goes last, and any new field needs a matching slot here.
        settingsLazyListContent(
            fontScale,
            onFontScaleChange,
            highPerformanceMode,
            onHighPerformanceModeChange,
            defaultFolderPath,
            options,
            onDefaultFolderChange,
            folders,
            hiddenFolderPaths,
            onHiddenFolderChange,
            excludeSmallAudios,
            onExcludeSmallAudiosChange,
            defaultPlaybackMode,
            onDefaultPlaybackModeChange,
            defaultSortMode,
            onDefaultSortModeChange,
            djModeEnabled,
            djMixMode,
            djMixDurationSeconds,
            onDjModeChange,
            onDjMixModeChange,
            onDjMixDurationChange,
            webPanelServerState,
            onStartWebPanel,
            onStopWebPanel,
            audioPermissionPermanentlyDenied,
            hasAudioPermission,
            onOpenAppSettings,
            onRequestAudioPermission,
            hasNotificationPermission,
            onRequestNotificationPermission,
            onOpenNotificationSettings,
            updateAvailable,
            versionName,
            onCheckForUpdates,
            onOpenDonation,
            scope
        )
    }
}
