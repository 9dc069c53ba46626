/*
 * Restores the saved settings when the activity is created and starts the Compose content with
 * them. onCreate reads every stored value from one private preferences file into its own
 * MutableState holder, using a default when a key is absent. It passes the holders, the file and
 * the activity's lifecycle scope to MainActivityOnCreateContent. MainActivityContent writes
 * changes back under the companion's key names, so the reader and the writers must stay in step.
 */
package com.nortavex.app

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.SortMode
import com.nortavex.app.update.AppUpdateInfo

/**
 * The app's only activity. onCreate reads the saved settings into the MutableState holders that
 * MainActivityOnCreateContent hands down; MainActivityContent writes each change back to the same
 * preferences under the keys below.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both this read and every later write use this one file, so renaming PREFERENCES_NAME
        // would start from empty settings.
        val preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        // The holders are built afresh on each onCreate, so a recreated activity reads the file
        // again instead of keeping earlier in-memory values. The three update-check holders always
        // start idle and empty. The hidden-folder set is copied with toSet because the set that
        // getStringSet returns must not be modified.
        val content = MainActivityOnCreateContent(
            fontScale = mutableStateOf(preferences.getFloat(KEY_FONT_SCALE, 1f)),
            activity = this,
            preferences = preferences,
            updateCheckScope = lifecycleScope,
            audioPermissionRequested = mutableStateOf(preferences.getBoolean(KEY_AUDIO_PERMISSION_REQUESTED, false)),
            highPerformanceMode = mutableStateOf(preferences.getBoolean(KEY_HIGH_PERFORMANCE_MODE, false)),
            defaultFolderPath = mutableStateOf(preferences.getString(KEY_DEFAULT_FOLDER_PATH, null)),
            defaultPlaybackMode = mutableStateOf(
                preferences.enumValue(KEY_DEFAULT_PLAYBACK_MODE, PlaybackMode.Ordered),
            ),
            defaultSortMode = mutableStateOf(preferences.enumValue(KEY_DEFAULT_SORT_MODE, SortMode.Recent)),
            hiddenFolderPaths = mutableStateOf(
                preferences.getStringSet(KEY_HIDDEN_FOLDER_PATHS, emptySet()).orEmpty().toSet(),
            ),
            excludeSmallAudios = mutableStateOf(preferences.getBoolean(KEY_EXCLUDE_SMALL_AUDIOS, false)),
            djModeEnabled = mutableStateOf(preferences.getBoolean(KEY_DJ_MODE_ENABLED, false)),
            djMixMode = mutableStateOf(preferences.enumValue(KEY_DJ_MIX_MODE, DjMixMode.Classic)),
            djMixDurationSeconds = mutableStateOf(
                preferences.getInt(KEY_DJ_MIX_DURATION_SECONDS, DEFAULT_DJ_MIX_DURATION_SECONDS),
            ),
            autoDjSettings = mutableStateOf(
                AutoDjSettings(
                    beats = preferences.getInt(KEY_AUTO_DJ_BEATS, AutoDjSettings().beats),
                    effect = preferences.enumValue(KEY_AUTO_DJ_EFFECT, AutoDjSettings().effect),
                    intensity = preferences.getFloat(KEY_AUTO_DJ_INTENSITY, AutoDjSettings().intensity),
                    syncEnabled = preferences.getBoolean(KEY_AUTO_DJ_SYNC_ENABLED, AutoDjSettings().syncEnabled),
                ).sanitized(),
            ),
            isCheckingForUpdates = mutableStateOf(false),
            updateCheckStatus = mutableStateOf<String?>(null),
            availableUpdate = mutableStateOf<AppUpdateInfo?>(null),
        )
        // Composition calls the object built above, so every recomposition works on the same state
        // holders created in this onCreate.
        setContent { content() }
    }

    /**
     * These keys and defaults are shared by the reader here and the writers in
     * MainActivityContent; changing a key name leaves any value saved under the old name unread.
     */
    companion object {
        const val PREFERENCES_NAME = "app_settings"
        const val KEY_FONT_SCALE = "font_scale"
        const val KEY_AUDIO_PERMISSION_REQUESTED = "audio_permission_requested"
        const val KEY_HIGH_PERFORMANCE_MODE = "high_performance_mode"
        const val KEY_DEFAULT_FOLDER_PATH = "default_folder_path"
        const val KEY_DEFAULT_PLAYBACK_MODE = "default_playback_mode"
        const val KEY_DEFAULT_SORT_MODE = "default_sort_mode"
        const val KEY_HIDDEN_FOLDER_PATHS = "hidden_folder_paths"
        const val KEY_EXCLUDE_SMALL_AUDIOS = "exclude_small_audios"
        const val KEY_DJ_MODE_ENABLED = "dj_mode_enabled"
        const val KEY_DJ_MIX_MODE = "dj_mix_mode"
        const val KEY_DJ_MIX_DURATION_SECONDS = "dj_mix_duration_seconds"
        const val KEY_AUTO_DJ_BEATS = "auto_dj_beats"
        const val KEY_AUTO_DJ_EFFECT = "auto_dj_effect"
        const val KEY_AUTO_DJ_INTENSITY = "auto_dj_intensity"
        const val KEY_AUTO_DJ_SYNC_ENABLED = "auto_dj_sync_enabled"

        const val DEFAULT_DJ_MIX_DURATION_SECONDS = 8

        /** An unknown or missing stored name gives the default. */
        private inline fun <reified T : Enum<T>> SharedPreferences.enumValue(key: String, default: T): T {
            // Enums are stored by name, so a constant renamed or removed after saving reads back
            // as the default instead of throwing. For example, a stored name that matches no
            // PlaybackMode constant gives PlaybackMode.Ordered.
            val stored = getString(key, null) ?: return default
            return enumValues<T>().firstOrNull { it.name == stored } ?: default
        }
    }
}
