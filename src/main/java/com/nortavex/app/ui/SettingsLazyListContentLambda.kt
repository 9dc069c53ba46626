package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.nortavex.app.data.MusicFolder
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState

// Hands the captured settings state and callbacks to the settings list content.
class SettingsLazyListContentLambda(
    val sliderValue: Float,
    val onSliderValueChange: (Float) -> Unit,
    val switchChecked: Boolean,
    val onSwitchCheckedChange: (Boolean) -> Unit,
    val selectedOption: String?,
    val options: List<String>,
    val onOptionSelected: (String?) -> Unit,
    val folders: List<MusicFolder>,
    val hiddenFolderPaths: Set<String>,
    val onHiddenFolderChange: (String, Boolean) -> Unit,
    val secondaryChecked: Boolean,
    val onSecondaryCheckedChange: (Boolean) -> Unit,
    val playbackMode: PlaybackMode,
    val onPlaybackModeChange: (PlaybackMode) -> Unit,
    val sortMode: SortMode,
    val onSortModeChange: (SortMode) -> Unit,
    val autoDjEnabled: Boolean,
    val djMixMode: DjMixMode,
    val djMixAmount: Int,
    val onAutoDjEnabledChange: (Boolean) -> Unit,
    val onDjMixModeChange: (DjMixMode) -> Unit,
    val onDjMixAmountChange: (Int) -> Unit,
    val webPanelServerState: WebPanelServerState,
    val onStartWebPanel: () -> Unit,
    val onStopWebPanel: () -> Unit,
    val rescanEnabled: Boolean,
    val rescanInProgress: Boolean,
    val onRescan: () -> Unit,
    val onCancelRescan: () -> Unit,
    val cacheClearable: Boolean,
    val onClearCache: () -> Unit,
    val onDismissCacheDialog: () -> Unit,
    val updateAvailable: Boolean,
    val versionName: String,
    val onCheckForUpdates: () -> Unit,
    val onOpenAbout: () -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Called with the list's scope. Every captured value is passed on unchanged, so this instance
     * always renders the state it was built with.
     */
    override fun invoke(scope: LazyListScope) {
        // Arguments go by position, and many neighbours share a type, such as the Boolean flags
        // and the () -> Unit callbacks. Reordering this list or the callee's parameters can swap
        // values without a compile error. The scope always goes last.
        settingsLazyListContent(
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
            scope
        )
    }
}
