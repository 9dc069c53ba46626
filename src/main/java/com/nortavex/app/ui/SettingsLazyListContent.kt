/*
 * Adds the settings screen's fixed items to a LazyListScope in a fixed order, each under its own
 * string key, so the list keeps each section's state tied to that key across recompositions. Each
 * item wraps one section composable and forwards only the values and callbacks that section uses.
 * The function keeps no state of its own: it only registers item lambdas, which run when the list
 * composes those items.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.MusicFolder
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState
import com.nortavex.app.player.visibleFolders

/**
 * Emits the settings screen's items into [scope]: the title, then "Apariencia", "Biblioteca",
 * "Reproducción", "Conexión" and "Permisos". options, updateAvailable, versionName,
 * onCheckForUpdates and onOpenDonation are read by no item.
 * The start-folder choices are the folders not hidden, while the hidden-folder list gets them all.
 */
internal fun settingsLazyListContent(
    fontScale: Float,
    onFontScaleChange: (Float) -> Unit,
    highPerformanceMode: Boolean,
    onHighPerformanceModeChange: (Boolean) -> Unit,
    defaultFolderPath: String?,
    options: List<String>,
    onDefaultFolderChange: (String?) -> Unit,
    folders: List<MusicFolder>,
    hiddenFolderPaths: Set<String>,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    excludeSmallAudios: Boolean,
    onExcludeSmallAudiosChange: (Boolean) -> Unit,
    defaultPlaybackMode: PlaybackMode,
    onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    defaultSortMode: SortMode,
    onDefaultSortModeChange: (SortMode) -> Unit,
    djModeEnabled: Boolean,
    djMixMode: DjMixMode,
    djMixDurationSeconds: Int,
    onDjModeChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixDurationChange: (Int) -> Unit,
    webPanelServerState: WebPanelServerState,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit,
    audioPermissionPermanentlyDenied: Boolean,
    hasAudioPermission: Boolean,
    onOpenAppSettings: () -> Unit,
    onRequestAudioPermission: () -> Unit,
    hasNotificationPermission: Boolean,
    onRequestNotificationPermission: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    updateAvailable: Boolean,
    versionName: String,
    onCheckForUpdates: () -> Unit,
    onOpenDonation: () -> Unit,
    scope: LazyListScope,
) {
    // The title is a plain item with no group card, and the heading semantics mark it for
    // screen-reader navigation.
    scope.item(key = "title") {
        Text(
            text = "Ajustes",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .semantics { heading() },
        )
    }
    // The section is built as an object and its Content is called with that object as receiver. A
    // new object is made each time this item composes.
    scope.item(key = "appearance") {
        with(
            AppearanceSettingsItem(
                fontScale = fontScale,
                onFontScaleChange = onFontScaleChange,
                highPerformanceMode = highPerformanceMode,
                onHighPerformanceModeChange = onHighPerformanceModeChange,
            ),
        ) { Content() }
    }
    // For example, with folders A, B and C and B's path in hiddenFolderPaths, the start-folder
    // choices get A and C. allFolders keeps all three, so B still appears in the hidden-folder
    // list.
    scope.item(key = "library") {
        SettingsLibrarySection(
            defaultFolderPath = defaultFolderPath,
            folders = folders.visibleFolders(hiddenFolderPaths),
            onDefaultFolderChange = onDefaultFolderChange,
            allFolders = folders,
            hiddenFolderPaths = hiddenFolderPaths,
            onHiddenFolderChange = onHiddenFolderChange,
            excludeSmallAudios = excludeSmallAudios,
            onExcludeSmallAudiosChange = onExcludeSmallAudiosChange,
        )
    }
    // Playback defaults and the DJ mode, mix mode and mix duration share this one section. The
    // Auto DJ group is not added here.
    scope.item(key = "playback") {
        SettingsPlaybackSection(
            defaultPlaybackMode = defaultPlaybackMode,
            onDefaultPlaybackModeChange = onDefaultPlaybackModeChange,
            defaultSortMode = defaultSortMode,
            onDefaultSortModeChange = onDefaultSortModeChange,
            djModeEnabled = djModeEnabled,
            djMixMode = djMixMode,
            djMixDurationSeconds = djMixDurationSeconds,
            onDjModeChange = onDjModeChange,
            onDjMixModeChange = onDjMixModeChange,
            onDjMixDurationChange = onDjMixDurationChange,
        )
    }
    // webPanelServerState is passed under the section's webPanelState parameter, and start and
    // stop are separate callbacks.
    scope.item(key = "connection") {
        SettingsConnectionSection(
            webPanelState = webPanelServerState,
            onStartWebPanel = onStartWebPanel,
            onStopWebPanel = onStopWebPanel,
        )
    }
    // Unlike the other sections, this item wraps its content in SettingsGroup here, so the
    // "Permisos" title is set in this function.
    scope.item(key = "permissions") {
        SettingsGroup(title = "Permisos") {
            // Only the audio and notification permission flags and their callbacks are forwarded;
            // nothing is computed from them here.
            SettingsPermissionsContent(
                audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
                hasAudioPermission = hasAudioPermission,
                onOpenAppSettings = onOpenAppSettings,
                onRequestAudioPermission = onRequestAudioPermission,
                hasNotificationPermission = hasNotificationPermission,
                onRequestNotificationPermission = onRequestNotificationPermission,
                onOpenNotificationSettings = onOpenNotificationSettings,
            )
        }
    }
}
