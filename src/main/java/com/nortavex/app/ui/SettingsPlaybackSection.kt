/*
 * Wraps the playback settings in a SettingsGroup titled "Reproducción" so they form one lazy list
 * item.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode

@Composable
internal fun LazyItemScope.SettingsPlaybackSection(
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
    SettingsGroup(title = "Reproducción") {
        // The ten arguments are positional, but each parameter has a distinct type. Passing them
        // out of order therefore fails to compile rather than silently swapping settings.
        SettingsPlaybackContent(defaultPlaybackMode, onDefaultPlaybackModeChange,
            defaultSortMode, onDefaultSortModeChange, djModeEnabled, djMixMode, djMixDurationSeconds,
            onDjModeChange, onDjMixModeChange, onDjMixDurationChange)
    }
}
