/*
 * Wraps the activity's Compose content so that a user-chosen text multiplier applies on top of the
 * system font scale, then passes all the shared settings and update-check state to
 * MainActivityContent. Reading fontScale.value during composition means a change to it recomposes
 * the provider with a new Density.
 */
package com.nortavex.app

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.update.AppUpdateInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the state holders it is given and creates none of its own. They are passed on as the same
 * MutableState objects, so writes made by the content land in the holders supplied here.
 */
internal class MainActivityOnCreateContent(
    private val fontScale: MutableState<Float>,
    private val activity: MainActivity,
    private val preferences: SharedPreferences,
    private val updateCheckScope: CoroutineScope,
    private val audioPermissionRequested: MutableState<Boolean>,
    private val highPerformanceMode: MutableState<Boolean>,
    private val defaultFolderPath: MutableState<String?>,
    private val defaultPlaybackMode: MutableState<PlaybackMode>,
    private val defaultSortMode: MutableState<SortMode>,
    private val hiddenFolderPaths: MutableState<Set<String>>,
    private val excludeSmallAudios: MutableState<Boolean>,
    private val djModeEnabled: MutableState<Boolean>,
    private val djMixMode: MutableState<DjMixMode>,
    private val djMixDurationSeconds: MutableState<Int>,
    private val autoDjSettings: MutableState<AutoDjSettings>,
    private val isCheckingForUpdates: MutableState<Boolean>,
    private val updateCheckStatus: MutableState<String?>,
    private val availableUpdate: MutableState<AppUpdateInfo?>,
) {
    /**
     * Being an operator, an instance can be called as instance() from a composable scope.
     */
    @Composable
    operator fun invoke() {
        // Reads the density in effect before the override so the multiplier compounds with the
        // system setting. For example, a system scale of 1.15 times an in-app 1.2 gives 1.38.
        // Pixel density is kept, so dp sizes stay the same and only sp text grows.
        val baseDensity = LocalDensity.current
        // Scale the system font scale by the user's in-app font scale setting
        CompositionLocalProvider(
            LocalDensity provides Density(
                density = baseDensity.density,
                fontScale = baseDensity.fontScale * fontScale.value,
            ),
        ) {
            // Everything composed in here sees the scaled LocalDensity. fontScale is also passed
            // down, so a change made in the content recomposes this provider.
            MainActivityContent(
                activity = activity,
                preferences = preferences,
                updateCheckScope = updateCheckScope,
                audioPermissionRequested = audioPermissionRequested,
                highPerformanceMode = highPerformanceMode,
                defaultFolderPath = defaultFolderPath,
                defaultPlaybackMode = defaultPlaybackMode,
                defaultSortMode = defaultSortMode,
                fontScale = fontScale,
                hiddenFolderPaths = hiddenFolderPaths,
                excludeSmallAudios = excludeSmallAudios,
                djModeEnabled = djModeEnabled,
                djMixMode = djMixMode,
                djMixDurationSeconds = djMixDurationSeconds,
                autoDjSettings = autoDjSettings,
                isCheckingForUpdates = isCheckingForUpdates,
                updateCheckStatus = updateCheckStatus,
                availableUpdate = availableUpdate,
            )
        }
    }
}
