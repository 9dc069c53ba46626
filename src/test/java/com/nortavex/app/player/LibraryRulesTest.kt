/*
 * Checks the library helpers on four songs: filtering by folder, by hidden folders and by the
 * small-audio rule, and sorting by title or by date added. It also checks grouping songs into
 * named folders and how PlayerUiState.playableSongs picks its list.
 */
package com.nortavex.app.player

import com.nortavex.app.data.MusicFolder
import com.nortavex.app.data.Song
import com.nortavex.app.data.isIncludedBySmallAudioFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryRulesTest {
    /**
     * The folder path is /storage/<folder>. Song 4 gets null in place of the folder name but keeps
     * its path.
     */
    private fun song(id: Long, title: String, artist: String, folder: String, added: Long, durationMs: Long = 200_000L, size: Long = 4_000_000L) =
        Song(id, title, artist, "Album", durationMs, added, "/storage/$folder", folder.takeIf { id != 4L }, "content://media/external/audio/media/$id", sizeBytes = size)

    private val songs = listOf(
        song(1L, "beta", "Zoe", "Music", 30L),
        song(2L, "Alfa", "Ana", "Music", 10L),
        song(3L, "Beta", "Ana", "Rock", 30L),
        song(4L, "Clip", "Ana", "Download", 20L, durationMs = 8_000L, size = 300_000L),
    )

    private fun List<Song>.ids() = map { it.id }

    @Test
    fun songsAreFilteredThenSorted() {
        // The title order is Alfa, Beta, beta, Clip, so capital and small letters are not sorted
        // into separate groups.
        assertEquals(listOf(2L, 3L, 1L, 4L), songs.filteredAndSorted(null, SortMode.Title, emptySet(), false).ids())
        // Newest first; equal dates by title, then in library order.
        assertEquals(listOf(1L, 3L, 4L, 2L), songs.filteredAndSorted(null, SortMode.Recent, emptySet(), false).ids())
        // Filtering to Music and excluding small audios leaves songs 2 and 1 only.
        assertEquals(listOf(2L, 1L), songs.filteredAndSorted("/storage/Music", SortMode.Title, emptySet(), true).ids())
        assertEquals(listOf(2L, 1L), songs.filteredAndSorted(null, SortMode.Title, setOf("/storage/Rock"), true).ids())
        assertEquals(listOf(1L, 2L, 3L), songs.visibleSongs(emptySet(), excludeSmallAudios = true).ids())
    }

    @Test
    fun smallAudiosAreShortOrSmallFiles() {
        assertTrue(songs[3].isIncludedBySmallAudioFilter(false))
        // The limits are 30,000 ms and 1,048,576 bytes. Being one unit under either limit excludes
        // the song, and a song exactly at both limits is kept.
        assertFalse(songs[0].copy(durationMs = 29_999L).isIncludedBySmallAudioFilter(true))
        assertFalse(songs[0].copy(sizeBytes = 1_048_575L).isIncludedBySmallAudioFilter(true))
        assertTrue(songs[0].copy(durationMs = 30_000L, sizeBytes = 1_048_576L).isIncludedBySmallAudioFilter(true))
    }

    @Test
    fun foldersAreGroupedNamedAndHidden() {
        val folders = songs.toFolders()
        // Folders come out sorted by path with a song count each. Download is named from its path
        // even though song 4 had no folder name.
        assertEquals(
            listOf(MusicFolder("/storage/Download", "Download", 1), MusicFolder("/storage/Music", "Music", 2), MusicFolder("/storage/Rock", "Rock", 1)),
            folders,
        )
        assertEquals(listOf("Download", "Rock"), folders.visibleFolders(setOf("/storage/Music")).map { it.name })
    }

    @Test
    fun playableSongsUseTheCacheOrRecompute() {
        val state = PlayerUiState(songs = songs, hiddenFolderPaths = setOf("/storage/Rock"), excludeSmallAudios = true)
        assertEquals(listOf(1L, 2L), state.playableSongs().ids())
        // When visibleSongs is set it is returned as given, even with the small clip in it.
        assertEquals(listOf(4L), state.copy(visibleSongs = listOf(songs[3])).playableSongs().ids())
    }
}
