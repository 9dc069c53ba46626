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
    val switchChecked: Boolean,
    val secondaryChecked: Boolean,
    val rescanEnabled: Boolean,
    val rescanInProgress: Boolean,
    val webPanelServerState: WebPanelServerState,
    val options: List<String>,
    val folders: List<MusicFolder>,
    val selectedOption: String?,
    val playbackMode: PlaybackMode,
    val sortMode: SortMode,
    val sliderValue: Float,
    val hiddenFolderPaths: Set<String>,
    val autoDjEnabled: Boolean,
    val cacheClearable: Boolean,
    val djMixMode: DjMixMode,
    val djMixAmount: Int,
    val autoDjSettings: AutoDjSettings,
    val onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
    val onStartWebPanel: () -> Unit,
    val onStopWebPanel: () -> Unit,
    val onSwitchCheckedChange: (Boolean) -> Unit,
    val onSecondaryCheckedChange: (Boolean) -> Unit,
    val onOptionSelected: (String?) -> Unit,
    val onPlaybackModeChange: (PlaybackMode) -> Unit,
    val onSortModeChange: (SortMode) -> Unit,
    val onHiddenFolderChange: (String, Boolean) -> Unit,
    val onSliderValueChange: (Float) -> Unit,
    val onAutoDjEnabledChange: (Boolean) -> Unit,
    val onDjMixModeChange: (DjMixMode) -> Unit,
    val onDjMixAmountChange: (Int) -> Unit,
    val onRescan: () -> Unit,
    val onCancelRescan: () -> Unit,
    val onClearCache: () -> Unit,
    val onDismissCacheDialog: () -> Unit,
    val onCheckForUpdates: () -> Unit,
    val updateAvailable: Boolean,
    val versionName: String,
    val onOpenAbout: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int
) : (Composer, Int) -> Unit {
    // composer and force come from the caller on each invocation and are passed on as given. The
    // four changed words stay as they were captured at construction.
    override fun invoke(composer: Composer, force: Int) {
        // This is a positional call over many same-typed neighbours, so a swap here or in
        // settingsComposable's parameters still compiles but mixes up state. The changed words
        // follow all settings values and come before composer and force. This order differs from
        // SettingsLazyListContentLambda, because each list follows its own callee.
        settingsComposable(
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
            composer,
            force
        )
    }
}
