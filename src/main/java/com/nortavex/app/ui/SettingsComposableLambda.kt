/*
 * A function object of a Composer and an Int that, when invoked, calls settingsComposable with
 * every stored settings value and callback, then the four stored Int fields, then the composer and
 * the force argument it was given. All fields are read-only values fixed at construction, so each
 * invocation passes the same captured state. Only the composer and force can differ between calls.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composer
import com.nortavex.app.data.MusicFolder
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState

// Recomposes the settings content with its captured arguments and change flags.
class SettingsComposableLambda(
    val highPerformanceMode: Boolean,
    val excludeSmallAudios: Boolean,
    val audioPermissionPermanentlyDenied: Boolean,
    val hasAudioPermission: Boolean,
    val webPanelServerState: WebPanelServerState,
    val options: List<String>,
    val folders: List<MusicFolder>,
    val defaultFolderPath: String?,
    val defaultPlaybackMode: PlaybackMode,
    val defaultSortMode: SortMode,
    val fontScale: Float,
    val hiddenFolderPaths: Set<String>,
    val djModeEnabled: Boolean,
    val hasNotificationPermission: Boolean,
    val djMixMode: DjMixMode,
    val djMixDurationSeconds: Int,
    val autoDjSettings: AutoDjSettings,
    val onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
    val onStartWebPanel: () -> Unit,
    val onStopWebPanel: () -> Unit,
    val onHighPerformanceModeChange: (Boolean) -> Unit,
    val onExcludeSmallAudiosChange: (Boolean) -> Unit,
    val onDefaultFolderChange: (String?) -> Unit,
    val onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    val onDefaultSortModeChange: (SortMode) -> Unit,
    val onHiddenFolderChange: (String, Boolean) -> Unit,
    val onFontScaleChange: (Float) -> Unit,
    val onDjModeChange: (Boolean) -> Unit,
    val onDjMixModeChange: (DjMixMode) -> Unit,
    val onDjMixDurationChange: (Int) -> Unit,
    val onOpenAppSettings: () -> Unit,
    val onRequestAudioPermission: () -> Unit,
    val onRequestNotificationPermission: () -> Unit,
    val onOpenNotificationSettings: () -> Unit,
    val onCheckForUpdates: () -> Unit,
    val updateAvailable: Boolean,
    val versionName: String,
    val onOpenDonation: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int
) : (Composer, Int) -> Unit {
    // force is passed straight through after the four stored Int fields, so the caller decides its
    // value on each invocation.
    override fun invoke(composer: Composer, force: Int) {
        // Arguments are positional and follow the constructor order exactly. Many neighbouring
        // parameters share a type, such as the Boolean flags and the many () -> Unit callbacks
        // (onStartWebPanel, onStopWebPanel, onOpenAppSettings and others), so swapping two of them
        // would still compile but would bind a button to the wrong action. A new parameter must be
        // added at the matching place both here and in the constructor, before changed, changed1,
        // changed2 and changed3, which stay together at the end next to composer and force.
        settingsComposable(
            highPerformanceMode,
            excludeSmallAudios,
            audioPermissionPermanentlyDenied,
            hasAudioPermission,
            webPanelServerState,
            options,
            folders,
            defaultFolderPath,
            defaultPlaybackMode,
            defaultSortMode,
            fontScale,
            hiddenFolderPaths,
            djModeEnabled,
            hasNotificationPermission,
            djMixMode,
            djMixDurationSeconds,
            autoDjSettings,
            onAutoDjSettingsChange,
            onStartWebPanel,
            onStopWebPanel,
            onHighPerformanceModeChange,
            onExcludeSmallAudiosChange,
            onDefaultFolderChange,
            onDefaultPlaybackModeChange,
            onDefaultSortModeChange,
            onHiddenFolderChange,
            onFontScaleChange,
            onDjModeChange,
            onDjMixModeChange,
            onDjMixDurationChange,
            onOpenAppSettings,
            onRequestAudioPermission,
            onRequestNotificationPermission,
            onOpenNotificationSettings,
            onCheckForUpdates,
            updateAvailable,
            versionName,
            onOpenDonation,
            changed,
            changed1,
            changed2,
            changed3,
            composer,
            force
        )
    }
}
