/*
 * Persists a music player's favorites, playlists, per-collection mix settings and last playback
 * session in four private SharedPreferences files, using a string set for favorites and JSON text
 * for the rest. Each load method copes with damaged or missing data by skipping bad entries or
 * falling back to an empty result. The mix and transition paths run values through sanitized()
 * both when reading and when writing. Playback-session saves and clears update a cached value
 * under a lock and hand the disk write to a single background thread, so loadPlaybackSession
 * returns the latest requested session even before that write finishes.
 */
package com.nortavex.app.player

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.nortavex.app.data.MusicPlaylist
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The session cache and write queue live in the companion object, so every instance of this class
 * shares them.
 */
class MusicPersistenceStore(context: Context) {
    private val favoritesPreferences = context.getSharedPreferences(FAVORITES_PREFS_NAME, Context.MODE_PRIVATE)
    private val playlistsPreferences = context.getSharedPreferences(PLAYLISTS_PREFS_NAME, Context.MODE_PRIVATE)
    private val playbackSessionPreferences = context.getSharedPreferences(PLAYBACK_SESSION_PREFS_NAME, Context.MODE_PRIVATE)
    private val collectionMixPreferences = context.getSharedPreferences(COLLECTION_MIX_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Entries that do not parse as a Long are dropped rather than failing the whole read, so a
     * stored set {"7", "x"} loads as {7}.
     */
    fun loadFavoriteSongIds(): Set<Long> {
        return favoritesPreferences.getStringSet(KEY_FAVORITE_SONG_IDS, emptySet())
            .orEmpty()
            .mapNotNull { it.toLongOrNull() }
            .toSet()
    }

    /**
     * Replaces the whole stored set; ids are written as decimal strings because SharedPreferences
     * stores string sets, not number sets.
     */
    fun saveFavoriteSongIds(ids: Set<Long>) {
        favoritesPreferences.edit()
            .putStringSet(KEY_FAVORITE_SONG_IDS, ids.map { it.toString() }.toSet())
            .apply()
    }

    /**
     * Any parse error, including a missing entry or an array element that is not an object, makes
     * runCatching return an empty list, so one bad record discards every playlist.
     */
    fun loadPlaylists(): List<MusicPlaylist> {
        val rawJson = playlistsPreferences.getString(KEY_PLAYLISTS, "").orEmpty()
        return runCatching {
            val root = JSONArray(rawJson)
            // Records with a blank id or name are dropped after parsing.
            buildList {
                for (index in 0 until root.length()) {
                    val item = root.getJSONObject(index)
                    // A missing songIds array gives an empty playlist; a non-numeric id becomes 0
                    // through optLong.
                    val songIds = item.optJSONArray("songIds") ?: JSONArray()
                    // A coverSongId of 0 or below, including the 0 that savePlaylists writes for
                    // null, is read back as null.
                    add(
                        MusicPlaylist(
                            id = item.optString("id"),
                            name = item.optString("name"),
                            songIds = List(songIds.length()) { position -> songIds.optLong(position) },
                            coverSongId = item.optLong("coverSongId").takeIf { it > 0L }
                        )
                    )
                }
            }.filter { it.id.isNotBlank() && it.name.isNotBlank() }
        }.getOrDefault(emptyList())
    }

    /**
     * Overwrites the full list as one JSON array string; a null coverSongId is stored as 0 so
     * loadPlaylists maps it back to null.
     */
    fun savePlaylists(playlists: List<MusicPlaylist>) {
        val root = JSONArray()
        playlists.forEach { playlist ->
            val songIds = JSONArray()
            playlist.songIds.forEach { songId -> songIds.put(songId) }
            root.put(
                JSONObject()
                    .put("id", playlist.id)
                    .put("name", playlist.name)
                    .put("songIds", songIds)
                    .put("coverSongId", playlist.coverSongId ?: 0L)
            )
        }
        playlistsPreferences.edit().putString(KEY_PLAYLISTS, root.toString()).apply()
    }

    /**
     * Returns an empty map when nothing is stored, the JSON fails to parse, the version differs
     * from COLLECTION_MIX_VERSION, or the collections object is absent; the early returns inside
     * runCatching leave the whole function.
     */
    fun loadCollectionMixes(): Map<String, CollectionMixConfig> =
        runCatching {
            val rawJson = collectionMixPreferences.getString(KEY_COLLECTION_MIXES, null)
                ?.takeIf { it.isNotBlank() }
                ?: return emptyMap()
            val root = JSONObject(rawJson)
            if (root.optInt("version", 0) != COLLECTION_MIX_VERSION) return emptyMap()

            val source = root.optJSONObject("collections") ?: return emptyMap()
            buildMap {
                val keys = source.keys()
                while (keys.hasNext()) {
                    val collectionKey = keys.next()
                    // Only "favorites" and "playlist:<non-blank id>" keys survive, matching the
                    // filter saveCollectionMixes applies.
                    if (!isCollectionMixKey(collectionKey)) continue

                    val payload = source.optJSONObject(collectionKey) ?: continue
                    val settingsPayload = payload.optJSONObject("settings")
                    // Ordered ids go through longOrNull, so numeric strings such as "42" are
                    // accepted, while non-numeric entries and ids of 0 or less are dropped.
                    val orderedPayload = payload.optJSONArray("orderedSongIds")
                    val transitionsPayload = payload.optJSONObject("transitions")
                    // opt returns the raw stored value, so only a JSON boolean true counts; a
                    // string "true" is treated as false, and enabled is false unless accepted is
                    // true.
                    val accepted = payload.opt("accepted") == true
                    // Missing settings fall back to 16 beats, BassSwap, 0.5 intensity and sync on;
                    // an unknown effect name also falls back to BassSwap.
                    val config = CollectionMixConfig(
                        accepted = accepted,
                        enabled = accepted && payload.opt("enabled") == true,
                        settings = AutoDjSettings(
                            beats = settingsPayload?.optInt("beats", 16)
                                ?: 16,
                            effect = settingsPayload?.optString("effect")
                                ?.takeIf { it.isNotBlank() }
                                ?.let { stored ->
                                    AutoDjEffect.values().firstOrNull { it.name == stored }
                                }
                                ?: AutoDjEffect.BassSwap,
                            intensity = settingsPayload.floatOrDefault(
                                key = "intensity",
                                fallback = 0.5f
                            ),
                            syncEnabled = settingsPayload?.optBoolean(
                                "syncEnabled",
                                true
                            ) ?: true
                        ),
                        orderedSongIds = orderedPayload?.let { values ->
                            List(values.length()) { position ->
                                values.opt(position).longOrNull()
                            }.filterNotNull()
                                .filter { it > 0L }
                        }.orEmpty(),
                        transitions = buildMap {
                            // Keys are rebuilt by normalizedPairKey, so a stored "12>34" is put
                            // under mixPairKey(12, 34), and malformed or self-pair keys are
                            // skipped along with non-object values.
                            transitionsPayload?.keys()?.forEach { key ->
                                val normalizedKey = normalizedPairKey(key) ?: return@forEach
                                val transitionPayload = transitionsPayload.optJSONObject(key)
                                    ?: return@forEach
                                put(normalizedKey, transitionPayload.toMixTransition())
                            }
                        }
                    ).sanitized()
                    put(collectionKey, config)
                }
            }
        }.getOrDefault(emptyMap())

    /**
     * Writes the whole map as one versioned JSON document, replacing anything stored before;
     * entries whose keys loadCollectionMixes would reject are left out.
     */
    fun saveCollectionMixes(configs: Map<String, CollectionMixConfig>) {
        val collections = JSONObject()
        configs.forEach { (collectionKey, config) ->
            if (!isCollectionMixKey(collectionKey)) return@forEach

            // Sanitizing before writing keeps the stored values in the same form
            // loadCollectionMixes produces.
            val normalized = config.sanitized()
            val settings = JSONObject()
                .put("beats", normalized.settings.beats)
                .put("effect", normalized.settings.effect.name)
                .put("intensity", normalized.settings.intensity)
                .put("syncEnabled", normalized.settings.syncEnabled)

            val orderedPayload = JSONArray().also { values ->
                normalized.orderedSongIds.forEach { values.put(it) }
            }
            val transitionsPayload = JSONObject().also { values ->
                normalized.transitions.forEach { (key, transition) ->
                    val normalizedKey = normalizedPairKey(key) ?: return@forEach
                    values.put(normalizedKey, transition.toJson())
                }
            }
            // The stored enabled flag comes from isEnabled of the sanitized config; on load it is
            // again forced false unless accepted is true.
            collections.put(
                collectionKey,
                JSONObject()
                    .put("accepted", normalized.accepted)
                    .put("enabled", normalized.isEnabled)
                    .put("settings", settings)
                    .put("orderedSongIds", orderedPayload)
                    .put("transitions", transitionsPayload)
            )
        }

        // The version written here must equal COLLECTION_MIX_VERSION on read, otherwise
        // loadCollectionMixes returns an empty map.
        collectionMixPreferences.edit()
            .putString(
                KEY_COLLECTION_MIXES,
                JSONObject()
                    .put("version", COLLECTION_MIX_VERSION)
                    .put("collections", collections)
                    .toString()
            )
            .apply()
    }

    /**
     * Once a save or clear has run in this process, the cached request is returned without
     * touching disk. Otherwise preferences are parsed outside the lock so a concurrent save is not
     * blocked by JSON work; the parsed result is not cached, so each call before the first save or
     * clear reads again.
     */
    fun loadPlaybackSession(): PlaybackSessionSnapshot? {
        synchronized(playbackSessionLock) {
            if (playbackSessionKnown) return requestedPlaybackSession
        }
        val rawJson = playbackSessionPreferences.getString(KEY_PLAYBACK_SESSION, "").orEmpty()
        val persistedSession = runCatching {
            val root = JSONObject(rawJson)
            val queue = root.optJSONArray("queueIds") ?: JSONArray()
            val queueIds = List(queue.length()) { position -> queue.optLong(position) }
                .filter { it > 0L }
            val currentSongId = root.optLong("currentSongId").takeIf { it > 0L }
            // A session needs a positive current song id and at least one positive queue id;
            // otherwise null is returned as if nothing were saved. Non-numeric queue entries
            // become 0 via optLong and are filtered out.
            if (currentSongId == null || queueIds.isEmpty()) {
                null
            } else {
                // An unknown playbackMode name yields null and an unknown source falls back to
                // Songs; sourceKey is kept only when stored as a non-blank string, so the JSON
                // null written for a missing key loads as null.
                PlaybackSessionSnapshot(
                    queueIds = queueIds,
                    currentSongId = currentSongId,
                    positionMs = root.optLong("positionMs", 0L),
                    playbackMode = root.optString("playbackMode").takeIf { it.isNotBlank() }
                        ?.let { mode -> PlaybackMode.values().firstOrNull { it.name == mode } },
                    source = root.optString("source").takeIf { it.isNotBlank() }
                        ?.let { value -> PlaybackQueueSource.values().firstOrNull { it.name == value } }
                        ?: PlaybackQueueSource.Songs,
                    sourceKey = (root.opt("sourceKey") as? String)?.takeIf { it.isNotBlank() }
                )
            }
        }.getOrNull()
        // A save or clear requested while reading wins over the stored value.
        return synchronized(playbackSessionLock) {
            if (playbackSessionKnown) requestedPlaybackSession else persistedSession
        }
    }

    /**
     * The cache update and the submit happen under one lock, so queued writes follow the same
     * order in which sessions became visible to loadPlaybackSession. The disk write happens later
     * on the background thread.
     */
    fun savePlaybackSession(session: PlaybackSessionSnapshot) {
        synchronized(playbackSessionLock) {
            requestedPlaybackSession = session
            playbackSessionKnown = true
            playbackSessionWrites.submit(PlaybackSessionWrite.Save(playbackSessionPreferences, session))
        }
    }

    /**
     * As with savePlaybackSession, a later load returns null at once, even before the queued
     * removal has run.
     */
    fun clearPlaybackSession() {
        synchronized(playbackSessionLock) {
            requestedPlaybackSession = null
            playbackSessionKnown = true
            playbackSessionWrites.submit(PlaybackSessionWrite.Clear(playbackSessionPreferences))
        }
    }

    private inline fun <reified T : Enum<T>> String?.enumValueOrNull(): T? =
        this?.takeIf { it.isNotBlank() }
            ?.let { stored -> enumValues<T>().firstOrNull { it.name == stored } }

    /**
     * && binds tighter than ||, so this accepts exactly "favorites" or "playlist:" followed by a
     * non-blank id; "playlist:" alone is rejected.
     */
    private fun isCollectionMixKey(value: String): Boolean =
        value == "favorites" ||
            value.startsWith("playlist:") &&
            value.removePrefix("playlist:").isNotBlank()

    /**
     * Parses "from>to" with two positive, distinct ids: "5>9" passes on to mixPairKey(5, 9), while
     * "5>5", "0>9", "5>9>2" and "a>9" return null.
     */
    private fun normalizedPairKey(value: String): String? {
        val parts = value.split('>')
        if (parts.size != 2) return null
        val fromId = parts[0].toLongOrNull()?.takeIf { it > 0L } ?: return null
        val toId = parts[1].toLongOrNull()?.takeIf { it > 0L && it != fromId } ?: return null
        return mixPairKey(fromId, toId)
    }

    /**
     * Works through the text form, so a missing value, JSON null (text "null") and a decimal such
     * as 8000.0 all give null, while 42 and "42" give 42.
     */
    private fun Any?.longOrNull(): Long? = toString().toLongOrNull()

    /**
     * A null object, a missing key or a non-numeric value gives the fallback; the value is read as
     * a double and narrowed to Float.
     */
    private fun JSONObject?.floatOrDefault(key: String, fallback: Float): Float {
        val value = this?.optDouble(key, fallback.toDouble()) ?: fallback.toDouble()
        return value.toFloat()
    }

    /**
     * Missing bands default to 0 dB before MixEq.sanitized() is applied.
     */
    private fun JSONObject.toMixEq(): MixEq =
        MixEq(
            lowDb = floatOrDefault("lowDb", 0f),
            midDb = floatOrDefault("midDb", 0f),
            highDb = floatOrDefault("highDb", 0f)
        ).sanitized()

    /**
     * Missing or unparseable fields get defaults: Automatic mode, 8000 ms duration, null start
     * offsets, sync on, BassSwap, 0.5 intensity, full volume and default EQ. Start offsets stored
     * as JSON null by toJson read back as null through longOrNull.
     */
    private fun JSONObject.toMixTransition(): MixTransitionSettings =
        MixTransitionSettings(
            mode = optString("mode").takeIf { it.isNotBlank() }
                ?.let { stored -> MixTransitionMode.values().firstOrNull { it.name == stored } }
                ?: MixTransitionMode.Automatic,
            durationMs = opt("durationMs").longOrNull()
                ?: 8000L,
            outgoingStartMs = opt("outgoingStartMs").longOrNull(),
            incomingStartMs = opt("incomingStartMs").longOrNull(),
            syncEnabled = optBoolean("syncEnabled", true),
            effect = optString("effect")
                .takeIf { it.isNotBlank() }
                ?.let { stored ->
                    AutoDjEffect.values().firstOrNull { it.name == stored }
                }
                ?: AutoDjEffect.BassSwap,
            intensity = floatOrDefault("intensity", 0.5f),
            outgoingVolume = floatOrDefault("outgoingVolume", 1f),
            incomingVolume = floatOrDefault("incomingVolume", 1f),
            outgoingEq = optJSONObject("outgoingEq")?.toMixEq() ?: MixEq(),
            incomingEq = optJSONObject("incomingEq")?.toMixEq() ?: MixEq()
        ).sanitized()

    private fun MixEq.toJson(): JSONObject =
        JSONObject()
            .put("lowDb", lowDb)
            .put("midDb", midDb)
            .put("highDb", highDb)

    /**
     * Sanitizes first and writes null start offsets as JSON null so the keys are always present;
     * toMixTransition reads them back as null.
     */
    private fun MixTransitionSettings.toJson(): JSONObject {
        val normalized = sanitized()
        return JSONObject()
            .put("mode", normalized.mode.name)
            .put("durationMs", normalized.durationMs)
            .put("outgoingStartMs", normalized.outgoingStartMs ?: JSONObject.NULL)
            .put("incomingStartMs", normalized.incomingStartMs ?: JSONObject.NULL)
            .put("syncEnabled", normalized.syncEnabled)
            .put("effect", normalized.effect.name)
            .put("intensity", normalized.intensity)
            .put("outgoingVolume", normalized.outgoingVolume)
            .put("incomingVolume", normalized.incomingVolume)
            .put("outgoingEq", normalized.outgoingEq.toJson())
            .put("incomingEq", normalized.incomingEq.toJson())
    }

    /**
     * Each write carries the preferences it targets because writePlaybackSession runs in the
     * companion, which has no instance to read them from.
     */
    private sealed interface PlaybackSessionWrite {
        data class Save(
            val preferences: SharedPreferences,
            val session: PlaybackSessionSnapshot
        ) : PlaybackSessionWrite

        data class Clear(val preferences: SharedPreferences) : PlaybackSessionWrite
    }

    private companion object {
        const val FAVORITES_PREFS_NAME = "favorite_settings"
        const val PLAYLISTS_PREFS_NAME = "playlist_settings"
        const val PLAYBACK_SESSION_PREFS_NAME = "playback_session_settings"
        const val COLLECTION_MIX_PREFS_NAME = "collection_mix_settings"
        const val KEY_FAVORITE_SONG_IDS = "favorite_song_ids"
        const val KEY_PLAYLISTS = "playlists"
        const val KEY_PLAYBACK_SESSION = "playback_session"
        const val KEY_COLLECTION_MIXES = "collection_mixes"
        const val COLLECTION_MIX_VERSION = 1

        /**
         * Shared by every instance: playbackSessionKnown turns true on the first save or clear and
         * from then on makes requestedPlaybackSession the answer to every load.
         */
        private val playbackSessionLock = Any()
        private var requestedPlaybackSession: PlaybackSessionSnapshot? = null
        private var playbackSessionKnown = false

        /**
         * The executor has a single thread, so it runs one task at a time off the caller's thread,
         * and as a daemon that thread does not keep the process alive. The third argument logs a
         * warning with the error it receives.
         */
        private val playbackSessionWrites = CoalescingWriteQueue<PlaybackSessionWrite>(
            Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "NortaVex-session-save").apply { isDaemon = true }
            },
            ::writePlaybackSession,
            { error ->
                Log.w("NortaVexPersistence", "No se pudo guardar la sesión de reproducción", error)
            }
        )

        /**
         * A null playbackMode is written as Ordered, so after a save and reload the mode is
         * Ordered rather than null. savedAt is stored alongside, but loadPlaybackSession does not
         * read it.
         */
        private fun writePlaybackSession(write: PlaybackSessionWrite) {
            when (write) {
                is PlaybackSessionWrite.Save -> {
                    val session = write.session
                    val ids = JSONArray().also { queue ->
                        session.queueIds.forEach { queue.put(it) }
                    }
                    write.preferences.edit()
                        .putString(
                            KEY_PLAYBACK_SESSION,
                            JSONObject()
                                .put("queueIds", ids)
                                .put("currentSongId", session.currentSongId)
                                .put("positionMs", session.positionMs)
                                .put("playbackMode", (session.playbackMode ?: PlaybackMode.Ordered).name)
                                .put("source", session.source.name)
                                .put("sourceKey", session.sourceKey?.takeIf { it.isNotBlank() } ?: JSONObject.NULL)
                                .put("savedAt", System.currentTimeMillis())
                                .toString()
                        )
                        .apply()
                }
                is PlaybackSessionWrite.Clear -> {
                    // With the key removed, a load in a fresh process finds no session and returns
                    // null.
                    write.preferences.edit().remove(KEY_PLAYBACK_SESSION).apply()
                }
            }
        }
    }
}
