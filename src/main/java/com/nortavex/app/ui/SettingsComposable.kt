/*
 * Builds the settings screen inside one restart group on the given composer. It opens the group,
 * captures the settings values and callbacks in a list-content object, and runs a body lambda that
 * lays out the LazyColumn and can append the Auto DJ group. It then closes the group and registers
 * the restart lambda with every argument. The order matters: all content must be emitted between
 * startRestartGroup and endRestartGroup. The changed words are not read here and are only
 * forwarded to the restart lambda.
 */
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
 * The settings screen in explicit-Composer form: a LazyColumn filling the space it is given, whose items
 * come from SettingsLazyListContentLambda, plus an "Auto DJ" group with AutoDjSettingsControls at
 * the end while the mix mode is Auto DJ. SettingsComposableLambda is its restart lambda. A
 * composable calls it with `currentComposer` and 0 for the changed words and force.
 *
 * options is read by no item; folders is every folder (PlayerUiState.allFolders), and the
 * start-folder choices are those not hidden. updateAvailable, versionName, onCheckForUpdates and
 * onOpenDonation are read by no item.
 */
internal fun settingsComposable(
    highPerformanceMode: Boolean,
    excludeSmallAudios: Boolean,
    audioPermissionPermanentlyDenied: Boolean,
    hasAudioPermission: Boolean,
    webPanelServerState: WebPanelServerState,
    options: List<String>,
    folders: List<MusicFolder>,
    defaultFolderPath: String?,
    defaultPlaybackMode: PlaybackMode,
    defaultSortMode: SortMode,
    fontScale: Float,
    hiddenFolderPaths: Set<String>,
    djModeEnabled: Boolean,
    hasNotificationPermission: Boolean,
    djMixMode: DjMixMode,
    djMixDurationSeconds: Int,
    autoDjSettings: AutoDjSettings,
    onAutoDjSettingsChange: (AutoDjSettings) -> Unit,
    onStartWebPanel: () -> Unit,
    onStopWebPanel: () -> Unit,
    onHighPerformanceModeChange: (Boolean) -> Unit,
    onExcludeSmallAudiosChange: (Boolean) -> Unit,
    onDefaultFolderChange: (String?) -> Unit,
    onDefaultPlaybackModeChange: (PlaybackMode) -> Unit,
    onDefaultSortModeChange: (SortMode) -> Unit,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    onFontScaleChange: (Float) -> Unit,
    onDjModeChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixDurationChange: (Int) -> Unit,
    onOpenAppSettings: () -> Unit,
    onRequestAudioPermission: () -> Unit,
    onRequestNotificationPermission: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onCheckForUpdates: () -> Unit,
    updateAvailable: Boolean,
    versionName: String,
    onOpenDonation: () -> Unit,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
    composer: Composer,
    force: Int,
) {
    // The number is this group's key, and this call must be paired with endRestartGroup below on
    // the same composer. Everything emitted in between belongs to the group.
    val restartComposer = composer.startRestartGroup(1_857_442_117)
    // The list content is captured once per composition of this group, so the LazyColumn's item
    // lambdas see the arguments from this pass.
    val listContent = SettingsLazyListContentLambda(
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
    )
    // The 144.dp bottom padding lets the last item scroll up past anything drawn over the bottom
    // of the screen area, and spacedBy(20.dp) separates the sections.
    val body: @Composable () -> Unit = {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 144.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // this is the LazyListScope, so the fixed sections are added first and the Auto DJ
            // item always comes after them.
            listContent(this)
            // Only settingsComposable holds the Auto DJ settings; they apply while DJ mode is on.
            if (djMixMode == DjMixMode.AutoDj) {
                // The fixed key ties the item's state to it as it appears and disappears with
                // djMixMode. For example, switching from another mix mode to Auto DJ adds this
                // item and switching back removes it.
                item(key = "autoDj") {
                    // The group title is set here because the list content has no Auto DJ section
                    // of its own.
                    SettingsGroup(title = "Auto DJ") {
                        // enabled follows djModeEnabled, not the mix mode. With Auto DJ selected
                        // and DJ mode off, the controls are still listed but are passed enabled =
                        // false.
                        AutoDjSettingsControls(
                            settings = autoDjSettings,
                            enabled = djModeEnabled,
                            onSettingsChange = onAutoDjSettingsChange,
                        )
                    }
                }
            }
        }
    }
    // The cast makes the body run directly under restartComposer, so its content is recorded
    // inside the group opened above, before endRestartGroup closes it.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(restartComposer, 0)
    // endRestartGroup returns null when nothing in the group read state, and then no restart
    // lambda is registered. Otherwise updateScope stores a lambda built from the same arguments so
    // that a restart can recompose this group alone.
    restartComposer.endRestartGroup()?.updateScope(
        SettingsComposableLambda(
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
        ),
    )
}
