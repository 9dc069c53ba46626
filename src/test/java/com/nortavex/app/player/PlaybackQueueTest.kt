/*
 * Checks three player helpers against worked examples. The patches from planPlaybackQueueUpdate
 * must rebuild the wanted queue when applied in order, and some inputs must give null instead. A
 * saved origin must match the timeline only when its string ids and current id are the same. Each
 * source and key must yield its expected origin label.
 */
package com.nortavex.app.player

import com.nortavex.app.data.MusicFolder
import com.nortavex.app.data.MusicPlaylist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** planPlaybackQueueUpdate and the queue origin: label and match with the player's timeline. */
class PlaybackQueueTest {
    /**
     * Applies the patches in list order to a copy, each replacing startIndex until endExclusive
     * with songIds, so a later patch's indices refer to the already patched list: [1,2,3,4] with
     * (2,4,[4]) becomes [1,2,4], then (0,1,[3]) makes it [3,2,4].
     */
    private fun List<Long>.patched(patches: List<PlaybackQueuePatch>) = toMutableList().apply {
        patches.forEach { patch ->
            subList(patch.startIndex, patch.endExclusive).clear()
            addAll(patch.startIndex, patch.songIds)
        }
    }

    @Test
    fun patchesRebuildTheDesiredQueueAroundTheCurrentSong() {
        val patches = planPlaybackQueueUpdate(listOf(1L, 2L, 3L, 4L), listOf(3L, 2L, 4L), 2L)!!
        // Neither patch touches index 1, where the current song 2 sits.
        assertEquals(listOf(PlaybackQueuePatch(2, 4, listOf(4L)), PlaybackQueuePatch(0, 1, listOf(3L))), patches)
        assertEquals(listOf(3L, 2L, 4L), listOf(1L, 2L, 3L, 4L).patched(patches))

        // Play next: only the tail after the current song changes.
        val playNext = planPlaybackQueueUpdate(listOf(1L, 2L, 3L), listOf(1L, 2L, 9L, 3L), 2L)!!
        assertEquals(listOf(PlaybackQueuePatch(2, 3, listOf(9L, 3L))), playNext)
        // Equal queues give an empty patch list, not null.
        assertEquals(emptyList<PlaybackQueuePatch>(), planPlaybackQueueUpdate(listOf(1L, 2L), listOf(1L, 2L), 1L))
    }

    @Test
    fun queuesThatCannotBePatchedGiveNull() {
        // Null cases in order: an empty queue, a current song missing from the wanted queue, a
        // song repeated in either queue, an id of 0 in the queue and a current id of 0.
        assertNull(planPlaybackQueueUpdate(emptyList(), listOf(1L), 1L))
        assertNull(planPlaybackQueueUpdate(listOf(1L, 2L), listOf(1L, 3L), 2L))
        assertNull(planPlaybackQueueUpdate(listOf(2L, 1L, 2L), listOf(1L, 2L), 2L))
        assertNull(planPlaybackQueueUpdate(listOf(1L, 2L), listOf(1L, 2L, 1L), 2L))
        assertNull(planPlaybackQueueUpdate(listOf(1L, 0L), listOf(1L), 1L))
        assertNull(planPlaybackQueueUpdate(listOf(1L), listOf(1L), 0L))
    }

    @Test
    fun savedOriginMatchesOnlyTheSameTimeline() {
        // Only this case matches: the same ids in the same order as strings, and the same current
        // id; a null saved current id or an empty timeline does not match.
        assertTrue(playbackQueueOriginMatchesTimeline(listOf(3L, 7L), 7L, listOf("3", "7"), "7"))
        assertFalse(playbackQueueOriginMatchesTimeline(listOf(3L, 7L), 7L, listOf("7", "3"), "7"))
        assertFalse(playbackQueueOriginMatchesTimeline(listOf(3L, 7L), 7L, listOf("3", "7"), "3"))
        assertFalse(playbackQueueOriginMatchesTimeline(listOf(3L, 7L), 7L, listOf("3", "7"), null))
        assertFalse(playbackQueueOriginMatchesTimeline(listOf(3L, 7L), 5L, listOf("3", "7"), "5"))
        assertFalse(playbackQueueOriginMatchesTimeline(emptyList(), 5L, emptyList(), "5"))
    }

    @Test
    fun originLabelNamesTheSource() {
        val state = PlayerUiState(
            playlists = listOf(MusicPlaylist("p1", "Viaje", emptyList(), null)),
            allFolders = listOf(MusicFolder("/storage/Music/Rock", "Rock y más", 2)),
        )
        fun label(source: PlaybackQueueSource, key: String?) =
            state.copy(playbackQueueSource = source, playbackQueueSourceKey = key).playbackQueueOriginLabel()
        assertEquals("Favoritos", label(PlaybackQueueSource.Favorites, null))
        assertEquals("Viaje", label(PlaybackQueueSource.Playlist, "p1"))
        // A playlist id that is not in playlists falls back to the generic label, as a blank
        // artist does below.
        assertEquals("Playlist", label(PlaybackQueueSource.Playlist, "gone"))
        assertEquals("Ana Sol", label(PlaybackQueueSource.Artist, "Ana Sol"))
        assertEquals("Artista", label(PlaybackQueueSource.Artist, " "))
        assertEquals("Álbum", label(PlaybackQueueSource.Album, null))
        // An empty Songs key gives the library label. A folder path takes that folder's name from
        // allFolders, and an unknown path takes its last segment even with a trailing slash. The
        // root gives the generic folder label.
        assertEquals("Biblioteca local", label(PlaybackQueueSource.Songs, ""))
        assertEquals("Rock y más", label(PlaybackQueueSource.Songs, "/storage/Music/Rock"))
        assertEquals("Jazz", label(PlaybackQueueSource.Songs, "/storage/Music/Jazz/"))
        assertEquals("Carpeta", label(PlaybackQueueSource.Songs, "/"))
    }
}
