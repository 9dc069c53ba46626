package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.MusicFolder
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState

/**
 * The settings screen in compiled form: a LazyColumn filling the space it is given, whose items
 * come from SettingsLazyListContentLambda, plus an "Auto DJ" group with AutoDjSettingsControls at
 * the end while the mix mode is Auto DJ. SettingsComposableLambda is its restart lambda. A
 * composable calls it with `currentComposer` and 0 for the changed words and force.
 *
 * What each generic parameter carries:
 * - sliderValue / onSliderValueChange: fontScale / onFontScaleChange (text size);
 * - switchChecked / onSwitchCheckedChange: highPerformanceMode / onHighPerformanceModeChange;
 * - selectedOption / onOptionSelected: defaultFolderPath / onDefaultFolderChange (null = all
 *   folders); options: read by no item;
 * - folders: every folder (PlayerUiState.allFolders); the start-folder choices are those not hidden;
 * - hiddenFolderPaths / onHiddenFolderChange: the hidden folders and their (path, hidden) callback;
 * - secondaryChecked / onSecondaryCheckedChange: excludeSmallAudios / onExcludeSmallAudiosChange;
 * - playbackMode / onPlaybackModeChange: defaultPlaybackMode / onDefaultPlaybackModeChange;
 * - sortMode / onSortModeChange: defaultSortMode / onDefaultSortModeChange;
 * - autoDjEnabled / onAutoDjEnabledChange: djModeEnabled / onDjModeChange;
 * - djMixMode / onDjMixModeChange: djMixMode / onDjMixModeChange;
 * - djMixAmount / onDjMixAmountChange: djMixDurationSeconds / onDjMixDurationChange;
 * - autoDjSettings / onAutoDjSettingsChange: autoDjSettings / onAutoDjSettingsChange;
 * - webPanelServerState, onStartWebPanel, onStopWebPanel: the web panel's state, start and stop;
 * - rescanEnabled: audioPermissionPermanentlyDenied; rescanInProgress: hasAudioPermission;
 * - onRescan: onOpenAppSettings; onCancelRescan: onRequestAudioPermission (the audio permission);
 * - cacheClearable: hasNotificationPermission; onClearCache: onRequestNotificationPermission;
 * - onDismissCacheDialog: onOpenNotificationSettings;
 * - updateAvailable, versionName, onCheckForUpdates, onOpenAbout: read by no item.
 */
internal fun settingsComposable(
    switchChecked: Boolean,
    secondaryChecked: Boolean,
    rescanEnabled: Boolean,
    rescanInProgress: Boolean,
    webPanelServerState: WebPanelServerState,
    options: List<String>,
    folders: List<MusicFolder>,
    selectedOption: String?,
    playbackMode: PlaybackMode,
    sortMode: SortMode,
    sliderValue: Float,
    hiddenFolderPaths: Set<String>,
    autoDjEnabled: Boolean,
    cacheClearable: Boolean,
    djMixMode: DjMixMode,
    djMixAmount: Int,
    autoDjSettings: AutoDjSettings,
    onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit,
    onSwitchCheckedChange: (Boolean) -> Unit,
    onSecondaryCheckedChange: (Boolean) -> Unit,
    onOptionSelected: (String?) -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
    onSortModeChange: (SortMode) -> Unit,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    onSliderValueChange: (Float) -> Unit,
    onAutoDjEnabledChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixAmountChange: (Int) -> Unit,
    onRescan: () -> Unit,
    onCancelRescan: () -> Unit,
    onClearCache: () -> Unit,
    onDismissCacheDialog: () -> Unit,
    onCheckForUpdates: () -> Unit,
    updateAvailable: Boolean,
    versionName: String,
    onOpenAbout: () -> Unit,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
    composer: Composer,
    force: Int,
) {
    val c = composer.startRestartGroup(1_857_442_117)
    val listContent = SettingsLazyListContentLambda(
        sliderValue,
        onSliderValueChange,
        switchChecked,
        onSwitchCheckedChange,
        selectedOption,
        options,
        onOptionSelected,
        folders,
        hiddenFolderPaths,
        onHiddenFolderChange,
        secondaryChecked,
        onSecondaryCheckedChange,
        playbackMode,
        onPlaybackModeChange,
        sortMode,
        onSortModeChange,
        autoDjEnabled,
        djMixMode,
        djMixAmount,
        onAutoDjEnabledChange,
        onDjMixModeChange,
        onDjMixAmountChange,
        webPanelServerState,
        onStartWebPanel,
        onStopWebPanel,
        rescanEnabled,
        rescanInProgress,
        onRescan,
        onCancelRescan,
        cacheClearable,
        onClearCache,
        onDismissCacheDialog,
        updateAvailable,
        versionName,
        onCheckForUpdates,
        onOpenAbout,
    )
    val body: @Composable () -> Unit = {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 144.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            listContent(this)
            // Only settingsComposable holds the Auto DJ settings; they apply while DJ mode is on.
            if (djMixMode == DjMixMode.AutoDj) {
                item(key = "autoDj") {
                    SettingsGroup(title = "Auto DJ") {
                        AutoDjSettingsControls(
                            settings = autoDjSettings,
                            enabled = autoDjEnabled,
                            onSettingsChange = onAutoDjSettingsChange,
                        )
                    }
                }
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(c, 0)
    c.endRestartGroup()?.updateScope(
        SettingsComposableLambda(
            switchChecked,
            secondaryChecked,
            rescanEnabled,
            rescanInProgress,
            webPanelServerState,
            options,
            folders,
            selectedOption,
            playbackMode,
            sortMode,
            sliderValue,
            hiddenFolderPaths,
            autoDjEnabled,
            cacheClearable,
            djMixMode,
            djMixAmount,
            autoDjSettings,
            onAutoDjSettingsChange,
            onStartWebPanel,
            onStopWebPanel,
            onSwitchCheckedChange,
            onSecondaryCheckedChange,
            onOptionSelected,
            onPlaybackModeChange,
            onSortModeChange,
            onHiddenFolderChange,
            onSliderValueChange,
            onAutoDjEnabledChange,
            onDjMixModeChange,
            onDjMixAmountChange,
            onRescan,
            onCancelRescan,
            onClearCache,
            onDismissCacheDialog,
            onCheckForUpdates,
            updateAvailable,
            versionName,
            onOpenAbout,
            changed,
            changed1,
            changed2,
            changed3,
        ),
    )
}
