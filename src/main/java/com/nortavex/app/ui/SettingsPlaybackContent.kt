/*
 * Shows the playback defaults, separated by dividers: the starting playback mode, the starting
 * sort order and the DJ settings. Every value and change callback is passed straight through from
 * the caller.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode

@Composable
internal fun ColumnScope.SettingsPlaybackContent(
    defaultPlaybackMode: PlaybackMode,
    onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    defaultSortMode: SortMode,
    onDefaultSortModeChange: (SortMode) -> Unit,
    djModeEnabled: Boolean,
    djMixMode: DjMixMode,
    djMixDurationSeconds: Int,
    onDjModeChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixDurationChange: (Int) -> Unit
) {
    // The options come from PlaybackMode.entries, so each enum constant appears in declaration
    // order, titled by its label. Adding a constant adds a choice here.
    SettingsChoiceRow(
        title = "Modo inicial",
        selectedValue = defaultPlaybackMode,
        options = PlaybackMode.entries.map { mode ->
            SettingsOption(value = mode, title = mode.label)
        },
        onSelected = onDefaultPlaybackModeChange
    )

    SettingsDivider()
    SettingsChoiceRow(
        title = "Orden inicial",
        selectedValue = defaultSortMode,
        options = SortMode.entries.map { mode ->
            SettingsOption(value = mode, title = mode.label)
        },
        onSelected = onDefaultSortModeChange
    )

    SettingsDivider()
    // The six DJ arguments are passed positionally, in the same order as this function's own DJ
    // parameters.
    DjSettings(djModeEnabled, djMixMode, djMixDurationSeconds,
        onDjModeChange, onDjMixModeChange, onDjMixDurationChange)
}
