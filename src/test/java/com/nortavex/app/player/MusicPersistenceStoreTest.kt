/*
 * Round-trips favorites, playlists, collection mixes and the playback session through
 * MusicPersistenceStore, backed by Robolectric SharedPreferences. Other tests write raw or broken
 * JSON into those preferences and check what loads back. Right after a save, the session is
 * answered from state in the store's companion and only reaches preferences later. So the session
 * tests poll for that write and clear the companion flag by reflection, which makes the next load
 * read the preferences.
 */
package com.nortavex.app.player

import android.content.Context
import com.nortavex.app.data.MusicPlaylist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MusicPersistenceStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter builds a new store on every access, so each load starts from a fresh instance.
     */
    private val store get() = MusicPersistenceStore(app)

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    private fun put(name: String, key: String, json: String) = prefs(name).edit().putString(key, json).commit()

    /** The requested session lives in the store's companion and outlives a test; forget it. */
    @Before
    fun forgetRequestedSession() {
        // The field is static, so it is set on a null receiver.
        MusicPersistenceStore::class.java.getDeclaredField("playbackSessionKnown").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Checks every 10 ms, for up to 5 s, until the session key's presence matches the expected
     * state.
     */
    private fun awaitSessionWrite(present: Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (prefs("playback_session_settings").contains("playback_session") != present) {
            check(System.currentTimeMillis() < deadline) { "the session write did not land" }
            Thread.sleep(10)
        }
    }

    @Test
    fun favoritesAndPlaylistsRoundTrip() {
        // The favorites are saved in the order 3, 1 but compared as a set, so their order is not
        // checked.
        store.saveFavoriteSongIds(setOf(3L, 1L))
        val playlists = listOf(MusicPlaylist("a", "Rock", listOf(3L, 1L), 1L), MusicPlaylist("b", "Vacía", emptyList(), null))
        store.savePlaylists(playlists)
        assertEquals(setOf(1L, 3L), store.loadFavoriteSongIds())
        assertEquals(playlists, store.loadPlaylists())
    }

    @Test
    fun collectionMixesRoundTripSanitizedAndOnlyUnderCollectionKeys() {
        val transition = MixTransitionSettings(MixTransitionMode.Custom, 12_000L, 1_000L, 500L, false,
            AutoDjEffect.FilterSweep, 0.2f, 0.8f, 0.9f, MixEq(-3f, 0f, 2f), MixEq(1f, 1f, 1f))
        val favorites = CollectionMixConfig(true, true, AutoDjSettings(32, AutoDjEffect.EchoOut, 0.7f, false),
            listOf(3L, 1L), mapOf("3>1" to transition))
        // The album key is not a collection key and is dropped. The playlist order 2, 0, 2 loses
        // the 0 and the duplicate, and the playlist comes back as a default config holding only
        // [2].
        store.saveCollectionMixes(mapOf(
            "favorites" to favorites,
            "playlist:p1" to CollectionMixConfig(enabled = true, orderedSongIds = listOf(2L, 0L, 2L)),
            "album:Bruma" to CollectionMixConfig(true, true),
        ))
        assertEquals(
            mapOf("favorites" to favorites, "playlist:p1" to CollectionMixConfig(orderedSongIds = listOf(2L))),
            store.loadCollectionMixes(),
        )
    }

    @Test
    fun playbackSessionIsServedAtOnceAndPersisted() {
        val session = PlaybackSessionSnapshot(listOf(4L, 2L), 2L, 61_000L, PlaybackMode.Shuffle, PlaybackQueueSource.Playlist, "p1")
        store.savePlaybackSession(session)
        // The session is answered at once, before the write to preferences can have landed.
        assertEquals(session, store.loadPlaybackSession())
        awaitSessionWrite(present = true)
        // Once the flag is cleared, the same session is loaded back from preferences.
        forgetRequestedSession()
        assertEquals(session, store.loadPlaybackSession())

        // Clearing the session works the same way: it is forgotten at once, and then the key
        // disappears from preferences.
        store.clearPlaybackSession()
        assertNull(store.loadPlaybackSession())
        awaitSessionWrite(present = false)
        forgetRequestedSession()
        assertNull(store.loadPlaybackSession())
    }

    @Test
    fun malformedDataFallsBackInsteadOfThrowing() {
        // The non-numeric id is skipped and the valid one is kept.
        prefs("favorite_settings").edit().putStringSet("favorite_song_ids", setOf("4", "x")).commit()
        assertEquals(setOf(4L), store.loadFavoriteSongIds())

        put("playlist_settings", "playlists", "not json")
        assertEquals(emptyList<MusicPlaylist>(), store.loadPlaylists())
        // One element that is not an object discards the whole list, not just that element.
        put("playlist_settings", "playlists", """[{"id":"a","name":"A","songIds":[1]}, 5]""")
        assertEquals(emptyList<MusicPlaylist>(), store.loadPlaylists())
        // The entry with an empty id is dropped, and coverSongId 0 comes back as null.
        put("playlist_settings", "playlists", """[{"id":"","name":"A"}, {"id":"b","name":"B","songIds":[2],"coverSongId":0}]""")
        assertEquals(listOf(MusicPlaylist("b", "B", listOf(2L), null)), store.loadPlaylists())

        // An unknown version ignores every collection in the data.
        put("collection_mix_settings", "collection_mixes", """{"version":2,"collections":{"favorites":{"accepted":true}}}""")
        assertEquals(emptyMap<String, CollectionMixConfig>(), store.loadCollectionMixes())
        put("collection_mix_settings", "collection_mixes", "{")
        assertEquals(emptyMap<String, CollectionMixConfig>(), store.loadCollectionMixes())
        // Each field falls back on its own. The album key is dropped, and the order 3, x, -1, 3
        // keeps one 3. The 3>3 pair is discarded, while 4>5 keeps default settings with its
        // duration capped at 24,000. With accepted given as a string, settings with a bad effect,
        // and a string intensity, the config comes back with defaults except for the order and the
        // 4>5 transition.
        put("collection_mix_settings", "collection_mixes", """{"version":1,"collections":{"album:x":{"accepted":true},
            "favorites":{"accepted":"true","enabled":true,"settings":{"beats":5,"effect":"Nope","intensity":"loud"},
            "orderedSongIds":[3,"x",-1,3],"transitions":{"3>3":{},"4>5":{"mode":"Bad","durationMs":99999}}}}}""")
        assertEquals(
            mapOf("favorites" to CollectionMixConfig(orderedSongIds = listOf(3L),
                transitions = mapOf("4>5" to MixTransitionSettings(durationMs = 24_000L)))),
            store.loadCollectionMixes(),
        )

        // Data without currentSongId loads as no session.
        put("playback_session_settings", "playback_session", """{"queueIds":[5],"positionMs":3}""")
        assertNull(store.loadPlaybackSession())
        put("playback_session_settings", "playback_session",
            """{"queueIds":[5,-1,"x"],"currentSongId":5,"playbackMode":"Bad","source":"Bad","sourceKey":7}""")
        // The bad ids are dropped and the missing position becomes 0. The unknown mode comes back
        // null, and the bad source and non-string sourceKey leave their defaults.
        assertEquals(PlaybackSessionSnapshot(listOf(5L), 5L, 0L, null), store.loadPlaybackSession())
    }
}
