/*
 * Connects the activity's screen to its state. It tracks the audio and notification permissions,
 * passes the saved settings to the view model once, and builds the app root with callbacks. Each
 * callback updates a MutableState from MainActivity and persists it to the shared preferences;
 * library and DJ settings are also forwarded to the view model. Permission flags live in
 * remembered state and are recomputed when a request returns or the activity resumes. The update
 * check runs in the activity's lifecycle scope and reports through three holders, and a found
 * update shows a dialog over the root.
 */
package com.nortavex.app

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.MusicViewModel
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelBridge
import com.nortavex.app.ui.AppUpdateDialog
import com.nortavex.app.ui.LocalHighPerformanceMode
import com.nortavex.app.ui.NortaVexAppRoot
import com.nortavex.app.ui.theme.NortaVexTheme
import com.nortavex.app.update.AppUpdateChecker
import com.nortavex.app.update.AppUpdateInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The activity's content: the view model, the audio and notification permissions, the settings
 * (each change is written to preferences and handed to the view model), the web panel service, the
 * update check and its dialog, the theme and the app root.
 */
@Composable
internal fun MainActivityContent(
    activity: MainActivity,
    preferences: SharedPreferences,
    updateCheckScope: CoroutineScope,
    audioPermissionRequested: MutableState<Boolean>,
    highPerformanceMode: MutableState<Boolean>,
    defaultFolderPath: MutableState<String?>,
    defaultPlaybackMode: MutableState<PlaybackMode>,
    defaultSortMode: MutableState<SortMode>,
    fontScale: MutableState<Float>,
    hiddenFolderPaths: MutableState<Set<String>>,
    excludeSmallAudios: MutableState<Boolean>,
    djModeEnabled: MutableState<Boolean>,
    djMixMode: MutableState<DjMixMode>,
    djMixDurationSeconds: MutableState<Int>,
    autoDjSettings: MutableState<AutoDjSettings>,
    isCheckingForUpdates: MutableState<Boolean>,
    updateCheckStatus: MutableState<String?>,
    availableUpdate: MutableState<AppUpdateInfo?>,
) {
    // viewModel() here is scoped to the activity, so the same MusicViewModel survives a
    // configuration change, while the remembered values below are rebuilt.
    val musicViewModel: MusicViewModel = viewModel()
    val uiState by musicViewModel.uiState.collectAsStateWithLifecycle()
    val webPanelState by WebPanelBridge.serverState.collectAsStateWithLifecycle()

    // From API 33, audio reads need a per-media permission instead of the broad storage one, so
    // the permission requested depends on the running version.
    val audioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    // These flags are computed once, at first composition; after that only the launcher result and
    // the resume check below change them.
    var hasAudioPermission by remember { mutableStateOf(isGranted(audioPermission)) }
    // shouldShowRequestPermissionRationale returns true after the user has refused once without
    // blocking further prompts, which is when the screen should explain the request.
    var showAudioPermissionRationale by remember {
        mutableStateOf(!hasAudioPermission && activity.shouldShowRequestPermissionRationale(audioPermission))
    }
    // Asked before, refused, and no rationale to show: the system no longer asks, only the app's
    // settings can grant it.
    var audioPermissionPermanentlyDenied by remember {
        mutableStateOf(!hasAudioPermission && audioPermissionRequested.value && !showAudioPermissionRationale)
    }
    // Before API 33 there is no notification permission to grant, so it counts as held.
    var hasNotificationPermission by remember {
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(Manifest.permission.POST_NOTIFICATIONS),
        )
    }

    // The requested flag is saved on every result, so a later start no longer asks automatically.
    // After a refusal, the rationale flag decides the case. On a first refusal the rationale is
    // true, so the permission is not marked permanently denied. On a refusal after the system has
    // stopped prompting, the rationale is false, so it is marked permanently denied and only the
    // settings screen can grant it.
    val audioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        audioPermissionRequested.value = true
        preferences.edit().putBoolean(MainActivity.KEY_AUDIO_PERMISSION_REQUESTED, true).apply()
        hasAudioPermission = granted
        showAudioPermissionRationale = !granted && activity.shouldShowRequestPermissionRationale(audioPermission)
        audioPermissionPermanentlyDenied = !granted && !showAudioPermissionRationale
        // This is called with false as well, so the view model also learns of a refusal.
        musicViewModel.onAudioPermissionResult(granted)
    }
    // Only the in-memory flag changes here; nothing is persisted, and the next start reads the
    // state from the system again.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        hasNotificationPermission = granted
    }

    // The saved settings reach the view model once, before the library loads.
    LaunchedEffect(musicViewModel) {
        // Order matters: the filters and start settings are passed in before
        // onAudioPermissionResult(true), the call that lets the library load.
        musicViewModel.setHiddenFolderPaths(hiddenFolderPaths.value)
        musicViewModel.setExcludeSmallAudios(excludeSmallAudios.value)
        musicViewModel.applyStartSettings(defaultFolderPath.value, defaultPlaybackMode.value, defaultSortMode.value)
        musicViewModel.setDjSettings(djModeEnabled.value, djMixMode.value, djMixDurationSeconds.value, autoDjSettings.value)
        // Without the permission, the prompt appears automatically only on the very first start.
        // Once KEY_AUDIO_PERMISSION_REQUESTED is saved, asking again waits for
        // onRequestPermission.
        if (hasAudioPermission) {
            musicViewModel.onAudioPermissionResult(true)
        } else if (!audioPermissionRequested.value) {
            audioPermissionLauncher.launch(audioPermission)
        }
    }
    // Coming back from the system settings may bring a permission granted there.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // A grant made in the system settings produces no launcher result, so it is detected here
        // and reported to the view model just as a launcher grant is.
        if (!hasAudioPermission && isGranted(audioPermission)) {
            hasAudioPermission = true
            showAudioPermissionRationale = false
            audioPermissionPermanentlyDenied = false
            musicViewModel.onAudioPermissionResult(true)
        }
        // Below API 33 the flag already starts true, so this check only matters on newer versions.
        if (!hasNotificationPermission && isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            hasNotificationPermission = true
        }
    }
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        // The session is saved on every stop, so it is written when the app goes to the
        // background, not only when the activity is destroyed.
        musicViewModel.savePlaybackSession()
    }

    // Callers assign the changed MutableState first and then call this, because it reads the
    // current values of all four holders. Every DJ key is rewritten together and the whole set
    // goes to the view model, so storage and player receive the same complete settings.
    val onDjSettingsChange = {
        preferences.edit()
            .putBoolean(MainActivity.KEY_DJ_MODE_ENABLED, djModeEnabled.value)
            .putString(MainActivity.KEY_DJ_MIX_MODE, djMixMode.value.name)
            .putInt(MainActivity.KEY_DJ_MIX_DURATION_SECONDS, djMixDurationSeconds.value)
            .putInt(MainActivity.KEY_AUTO_DJ_BEATS, autoDjSettings.value.beats)
            .putString(MainActivity.KEY_AUTO_DJ_EFFECT, autoDjSettings.value.effect.name)
            .putFloat(MainActivity.KEY_AUTO_DJ_INTENSITY, autoDjSettings.value.intensity)
            .putBoolean(MainActivity.KEY_AUTO_DJ_SYNC_ENABLED, autoDjSettings.value.syncEnabled)
            .apply()
        musicViewModel.setDjSettings(djModeEnabled.value, djMixMode.value, djMixDurationSeconds.value, autoDjSettings.value)
    }
    // The web panel's foreground service, reached by its class name.
    val webPanelIntent = {
        Intent().setComponent(ComponentName(activity, "com.nortavex.app.player.WebPanelService"))
    }

    // Counts the checks that ended, so that a result equal to the one before still shows.
    var finishedUpdateChecks by remember { mutableIntStateOf(0) }
    // The check runs in the activity's lifecycle scope, so leaving the activity cancels a running
    // check. For example, a manifest with versionCode 42 against a build of 41 sets
    // availableUpdate and opens the dialog, while 41 against 41 gives the up-to-date message
    // instead.
    val onCheckForUpdates: () -> Unit = {
        // One check at a time; a second tap while one runs does nothing.
        if (!isCheckingForUpdates.value) {
            // The flag is set before launching, so a tap that arrives while the coroutine is
            // starting is already refused by the check above.
            isCheckingForUpdates.value = true
            // Clearing the previous outcome keeps the old message from showing during the new
            // check.
            updateCheckStatus.value = null
            updateCheckScope.launch {
                try {
                    // With no address set, the check ends as when the server gives no answer.
                    val address = AppUpdateChecker.manifestUrl(preferences)
                        ?: throw IOException("no update address")
                    // Any exception thrown here, including the one for a missing address, ends in
                    // the generic catch below and shows the failure message.
                    val update = AppUpdateChecker.fetch(address)
                    // The comparison is strictly greater, so a manifest with the same version code
                    // as this build counts as no update.
                    if (update.versionCode > BuildConfig.VERSION_CODE) {
                        availableUpdate.value = update
                    } else {
                        updateCheckStatus.value = "NortaVex está actualizado"
                    }
                } catch (cancelled: CancellationException) {
                    // Cancellation is rethrown before the generic catch, so it ends the coroutine
                    // instead of being shown as a failed check.
                    throw cancelled
                } catch (error: Exception) {
                    updateCheckStatus.value = "No se pudo comprobar actualizaciones"
                } finally {
                    // This runs on success, failure and cancellation alike, so the busy flag is
                    // cleared and the counter moves whatever the outcome.
                    isCheckingForUpdates.value = false
                    finishedUpdateChecks++
                }
            }
        }
    }

    // Everything under this provider, the update dialog included, can read the high-performance
    // flag from the composition local; the root also receives it as a parameter.
    CompositionLocalProvider(LocalHighPerformanceMode provides highPerformanceMode.value) {
        NortaVexTheme {
            // Every settings callback below assigns its MutableState and then saves with apply(),
            // which writes to disk asynchronously. The small-audio and hidden-folder changes reach
            // the view model at once. Hiding a folder that is already hidden, or unhiding one that
            // is not, leaves the set unchanged. Auto-DJ settings are sanitized before being
            // stored.
            NortaVexAppRoot(
                musicViewModel = musicViewModel,
                uiState = uiState,
                highPerformanceMode = highPerformanceMode.value,
                hasAudioPermission = hasAudioPermission,
                showAudioPermissionRationale = showAudioPermissionRationale,
                audioPermissionPermanentlyDenied = audioPermissionPermanentlyDenied,
                hasNotificationPermission = hasNotificationPermission,
                onRequestPermission = { audioPermissionLauncher.launch(audioPermission) },
                onRequestNotificationPermission = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Below API 33 there is no runtime notification permission, so the tap
                        // does nothing there.
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                },
                onOpenAppSettings = {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                    )
                },
                onOpenNotificationSettings = {
                    activity.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
                    )
                },
                onCloseApp = { activity.finish() },
                webPanelState = webPanelState,
                onStartWebPanel = { ContextCompat.startForegroundService(activity, webPanelIntent()) },
                onStopWebPanel = { activity.stopService(webPanelIntent()) },
                defaultFolderPath = defaultFolderPath.value,
                defaultPlaybackMode = defaultPlaybackMode.value,
                defaultSortMode = defaultSortMode.value,
                fontScale = fontScale.value,
                djModeEnabled = djModeEnabled.value,
                djMixMode = djMixMode.value,
                djMixDurationSeconds = djMixDurationSeconds.value,
                autoDjSettings = autoDjSettings.value,
                onHighPerformanceModeChange = { enabled ->
                    highPerformanceMode.value = enabled
                    preferences.edit().putBoolean(MainActivity.KEY_HIGH_PERFORMANCE_MODE, enabled).apply()
                },
                // The start folder, mode and sort are saved here and applied by the next start.
                onDefaultFolderChange = { path ->
                    defaultFolderPath.value = path
                    preferences.edit().putString(MainActivity.KEY_DEFAULT_FOLDER_PATH, path).apply()
                },
                onDefaultPlaybackModeChange = { mode ->
                    defaultPlaybackMode.value = mode
                    preferences.edit().putString(MainActivity.KEY_DEFAULT_PLAYBACK_MODE, mode.name).apply()
                },
                onDefaultSortModeChange = { mode ->
                    defaultSortMode.value = mode
                    preferences.edit().putString(MainActivity.KEY_DEFAULT_SORT_MODE, mode.name).apply()
                },
                onFontScaleChange = { scale ->
                    fontScale.value = scale
                    preferences.edit().putFloat(MainActivity.KEY_FONT_SCALE, scale).apply()
                },
                onExcludeSmallAudiosChange = { exclude ->
                    excludeSmallAudios.value = exclude
                    preferences.edit().putBoolean(MainActivity.KEY_EXCLUDE_SMALL_AUDIOS, exclude).apply()
                    musicViewModel.setExcludeSmallAudios(exclude)
                },
                onHiddenFolderChange = { path, hidden ->
                    val paths = if (hidden) hiddenFolderPaths.value + path else hiddenFolderPaths.value - path
                    hiddenFolderPaths.value = paths
                    preferences.edit().putStringSet(MainActivity.KEY_HIDDEN_FOLDER_PATHS, paths).apply()
                    musicViewModel.setHiddenFolderPaths(paths)
                },
                onDjModeChange = { enabled ->
                    djModeEnabled.value = enabled
                    onDjSettingsChange()
                },
                onDjMixModeChange = { mode ->
                    djMixMode.value = mode
                    onDjSettingsChange()
                },
                onDjMixDurationChange = { seconds ->
                    djMixDurationSeconds.value = seconds
                    onDjSettingsChange()
                },
                onAutoDjSettingsChange = { settings ->
                    autoDjSettings.value = settings.sanitized()
                    onDjSettingsChange()
                },
                isCheckingForUpdates = isCheckingForUpdates.value,
                updateCheckStatus = updateCheckStatus.value,
                finishedUpdateChecks = finishedUpdateChecks,
                onCheckForUpdates = onCheckForUpdates,
            )
            // A required update offers no way to close the dialog: it stays until the app updates.
            availableUpdate.value?.let { update ->
                AppUpdateDialog(
                    updateInfo = update,
                    onUpdate = {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.updateUrl)))
                        if (!update.required) availableUpdate.value = null
                    },
                    onDismiss = { availableUpdate.value = null },
                )
            }
        }
    }
}
