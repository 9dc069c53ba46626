package com.nortavex.app.update

import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads the update manifest, a JSON object with versionCode, versionName, releaseNotes, updateUrl
 * and required, from the address the setting "nortavex.updateUrl" names.
 */
internal object AppUpdateChecker {
    /** The setting's name, both as a system property and as a key of the app's preferences. */
    const val KEY_UPDATE_MANIFEST_URL = "nortavex.updateUrl"
    private const val TIMEOUT_MS = 10_000

    /**
     * The system property nortavex.updateUrl first, then the preference of the same key; null when
     * neither is set, as no update server is named.
     */
    fun manifestUrl(preferences: SharedPreferences): String? =
        System.getProperty(KEY_UPDATE_MANIFEST_URL)?.takeIf { it.isNotBlank() }
            ?: preferences.getString(KEY_UPDATE_MANIFEST_URL, null)?.takeIf { it.isNotBlank() }

    /** Throws when the server does not answer, answers with an error or with no valid manifest. */
    suspend fun fetch(address: String): AppUpdateInfo = withContext(Dispatchers.IO) {
        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.useCaches = false
            connection.setRequestProperty("Accept", "application/json")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            val manifest = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            AppUpdateInfo(
                versionCode = manifest.getLong("versionCode"),
                versionName = manifest.getString("versionName"),
                releaseNotes = manifest.optString("releaseNotes"),
                updateUrl = manifest.getString("updateUrl"),
                required = manifest.optBoolean("required", false),
            )
        } finally {
            connection.disconnect()
        }
    }
}
