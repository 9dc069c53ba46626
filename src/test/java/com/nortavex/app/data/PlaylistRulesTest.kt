/*
 * Unit tests of the playlist list functions. Each function returns the new list together with
 * either a `changed` flag or an added count. The tests check both the resulting playlists and that
 * an edit which does nothing reports no change. All edits start from the same two fixtures: "Rock"
 * with songs 1 and 2 and cover 2, and an empty "Jazz".
 */
package com.nortavex.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaylistRulesTest {
    /**
     * Cover 2 is one of its songs, so the cover tests can both keep and clear it.
     */
    private val rock = MusicPlaylist("a", "Rock", listOf(1L, 2L), coverSongId = 2L)
    private val playlists = listOf(rock, MusicPlaylist("b", "Jazz", emptyList(), null))

    @Test
    fun newPlaylistNamesAreCleanedAndUnique() {
        // The name is trimmed to "Viaje" and the new playlist is appended last.
        val created = playlists.withNewPlaylist("  Viaje  ", "c", listOf(5L))
        assertTrue(created.changed)
        assertEquals(MusicPlaylist("c", "Viaje", listOf(5L), null), created.playlists.last())
        // " rock" trims to a name that differs from "Rock" only in case, and is still refused as a
        // duplicate.
        assertFalse(playlists.withNewPlaylist(" rock", "d").changed)
        assertFalse(playlists.withNewPlaylist("   ", "d").changed)
        // Leading spaces are trimmed first, then the 60 x's are cut to 50.
        assertEquals("x".repeat(50), cleanPlaylistName("  " + "x".repeat(60)))
        assertNull(cleanPlaylistName("\t "))
    }

    @Test
    fun editsReportWhetherAnythingChanged() {
        assertEquals(listOf("b"), playlists.withoutPlaylist("a").playlists.map { it.id })
        assertFalse(playlists.withoutPlaylist("z").changed)

        assertEquals(listOf(1L, 2L, 3L), playlists.withSongAddedToPlaylist("a", 3L).playlists[0].songIds)
        assertFalse(playlists.withSongAddedToPlaylist("a", 2L).changed)
        assertFalse(playlists.withSongAddedToPlaylist("z", 3L).changed)

        // The cover must be one of the playlist's songs; removing the cover song clears it.
        assertEquals(1L, playlists.withPlaylistCover("a", 1L).playlists[0].coverSongId)
        // 9 is not a song of the playlist, so the cover becomes null instead of 9.
        assertNull(playlists.withPlaylistCover("a", 9L).playlists[0].coverSongId)
        assertFalse(playlists.withPlaylistCover("a", 2L).changed)
        val removed = playlists.withSongRemovedFromPlaylist("a", 2L)
        // Removing song 2, the cover, also clears the cover.
        assertEquals(MusicPlaylist("a", "Rock", listOf(1L), null), removed.playlists[0])
        assertFalse(playlists.withSongRemovedFromPlaylist("a", 7L).changed)
    }

    @Test
    fun queueIsAddedOnceAndInOrder() {
        // From 3,2,3,4: 2 is already present and the second 3 repeats, so only 3 and 4 are added,
        // in queue order, giving a count of 2.
        val added = playlists.withQueueAddedToPlaylist("a", listOf(3L, 2L, 3L, 4L))
        assertEquals(listOf(1L, 2L, 3L, 4L), added.playlists[0].songIds)
        assertEquals(2, added.addedSongCount)
        assertEquals(0, playlists.withQueueAddedToPlaylist("a", emptyList()).addedSongCount)
        // An unknown playlist id returns the same list and a count of 0.
        assertEquals(PlaylistQueueAddResult(playlists, 0), playlists.withQueueAddedToPlaylist("z", listOf(3L)))
    }

    @Test
    fun orderedSongsFollowThePlaylist() {
        fun song(id: Long) = Song(id, "T$id", "A", "B", 60_000L, 0L, "/m", "m", "content://media/external/audio/media/$id")
        // Song 9 has no match and is dropped; the rest follow the playlist's order, 2 then 1, not
        // the input order.
        assertEquals(listOf(2L, 1L), MusicPlaylist("p", "P", listOf(2L, 9L, 1L), null).orderedSongsFrom(listOf(song(1L), song(2L))).map { it.id })
    }
}
