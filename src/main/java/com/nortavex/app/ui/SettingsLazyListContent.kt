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
 * "Reproducción", "Conexión" and "Permisos". The parameters carry the values settingsComposable
 * documents; updateAvailable, versionName, onCheckForUpdates and onOpenAbout are read by no item.
 * The start-folder choices are the folders not hidden, while the hidden-folder list gets them all.
 */
internal fun settingsLazyListContent(
    sliderValue: Float,
    onSliderValueChange: (Float) -> Unit,
    switchChecked: Boolean,
    onSwitchCheckedChange: (Boolean) -> Unit,
    selectedOption: String?,
    options: List<String>,
    onOptionSelected: (String?) -> Unit,
    folders: List<MusicFolder>,
    hiddenFolderPaths: Set<String>,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    secondaryChecked: Boolean,
    onSecondaryCheckedChange: (Boolean) -> Unit,
    playbackMode: PlaybackMode,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
    sortMode: SortMode,
    onSortModeChange: (SortMode) -> Unit,
    autoDjEnabled: Boolean,
    djMixMode: DjMixMode,
    djMixAmount: Int,
    onAutoDjEnabledChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixAmountChange: (Int) -> Unit,
    webPanelServerState: WebPanelServerState,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit,
    rescanEnabled: Boolean,
    rescanInProgress: Boolean,
    onRescan: () -> Unit,
    onCancelRescan: () -> Unit,
    cacheClearable: Boolean,
    onClearCache: () -> Unit,
    onDismissCacheDialog: () -> Unit,
    updateAvailable: Boolean,
    versionName: String,
    onCheckForUpdates: () -> Unit,
    onOpenAbout: () -> Unit,
    scope: LazyListScope,
) {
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
    scope.item(key = "appearance") {
        with(
            AppearanceSettingsItem(
                fontScale = sliderValue,
                onFontScaleChange = onSliderValueChange,
                highPerformanceMode = switchChecked,
                onHighPerformanceModeChange = onSwitchCheckedChange,
            ),
        ) { Content() }
    }
    scope.item(key = "library") {
        SettingsLibrarySection(
            defaultFolderPath = selectedOption,
            folders = folders.visibleFolders(hiddenFolderPaths),
            onDefaultFolderChange = onOptionSelected,
            allFolders = folders,
            hiddenFolderPaths = hiddenFolderPaths,
            onHiddenFolderChange = onHiddenFolderChange,
            excludeSmallAudios = secondaryChecked,
            onExcludeSmallAudiosChange = onSecondaryCheckedChange,
        )
    }
    scope.item(key = "playback") {
        SettingsPlaybackSection(
            defaultPlaybackMode = playbackMode,
            onDefaultPlaybackModeChange = onPlaybackModeChange,
            defaultSortMode = sortMode,
            onDefaultSortModeChange = onSortModeChange,
            djModeEnabled = autoDjEnabled,
            djMixMode = djMixMode,
            djMixDurationSeconds = djMixAmount,
            onDjModeChange = onAutoDjEnabledChange,
            onDjMixModeChange = onDjMixModeChange,
            onDjMixDurationChange = onDjMixAmountChange,
        )
    }
    scope.item(key = "connection") {
        SettingsConnectionSection(
            webPanelState = webPanelServerState,
            onStartWebPanel = onStartWebPanel,
            onStopWebPanel = onStopWebPanel,
        )
    }
    scope.item(key = "permissions") {
        SettingsGroup(title = "Permisos") {
            SettingsPermissionsContent(
                audioPermissionPermanentlyDenied = rescanEnabled,
                hasAudioPermission = rescanInProgress,
                onOpenAppSettings = onRescan,
                onRequestAudioPermission = onCancelRescan,
                hasNotificationPermission = cacheClearable,
                onRequestNotificationPermission = onClearCache,
                onOpenNotificationSettings = onDismissCacheDialog,
            )
        }
    }
}
