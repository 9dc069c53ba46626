/*
 * Decides which songs and folders the player shows and in what order. Hidden folder paths and the
 * small-audio setting decide what is visible, and a sort mode picks the comparator. Songs can also
 * be grouped into folder entries.
 */
package com.nortavex.app.player

import com.nortavex.app.data.MusicFolder
import com.nortavex.app.data.Song
import com.nortavex.app.data.isIncludedBySmallAudioFilter

/**
 * Lowercasing makes the ordering case-insensitive. Title ties fall back to artist, and Recent puts
 * the newest dateAddedSeconds first, with ties broken by title.
 */
fun SortMode.songComparator(): Comparator<Song> = when (this) {
    SortMode.Title -> compareBy<Song> { it.title.lowercase() }
        .thenBy { it.artist.lowercase() }

    SortMode.Recent -> compareByDescending<Song> { it.dateAddedSeconds }
        .thenBy { it.title.lowercase() }
}

/**
 * Hidden folders, the small-audio filter and the folder match run lazily before sorting. A null
 * selectedFolderPath keeps songs from every folder.
 */
fun List<Song>.filteredAndSorted(
    selectedFolderPath: String?,
    sortMode: SortMode,
    hiddenFolderPaths: Set<String>,
    excludeSmallAudios: Boolean,
): List<Song> = asSequence()
    .filterNot { song -> hiddenFolderPaths.contains(song.folderPath) }
    .filter { song -> song.isIncludedBySmallAudioFilter(excludeSmallAudios) }
    .filter { song -> selectedFolderPath == null || song.folderPath == selectedFolderPath }
    .sortedWith(sortMode.songComparator())
    .toList()

fun List<Song>.visibleSongs(
    hiddenFolderPaths: Set<String>,
    excludeSmallAudios: Boolean,
): List<Song> = filterNot { song -> hiddenFolderPaths.contains(song.folderPath) }
    .filter { song -> song.isIncludedBySmallAudioFilter(excludeSmallAudios) }

fun List<MusicFolder>.visibleFolders(hiddenFolderPaths: Set<String>): List<MusicFolder> =
    filterNot { folder -> hiddenFolderPaths.contains(folder.path) }

/**
 * Returns the cached visibleSongs when that list has entries. When it is empty, the list is
 * recomputed from songs with the current filters.
 */
fun PlayerUiState.playableSongs(): List<Song> = visibleSongs.ifEmpty {
    songs.visibleSongs(hiddenFolderPaths, excludeSmallAudios)
}

/**
 * Each path becomes one folder that counts its songs. If the first song's folderName is null, the
 * name falls back to the last path segment, so "/music/rock" gives "rock".
 */
fun List<Song>.toFolders(): List<MusicFolder> {
    return groupBy { song -> song.folderPath }
        .map { (path, folderSongs) ->
            MusicFolder(path, folderSongs.firstOrNull()?.folderName ?: path.substringAfterLast('/'), folderSongs.size)
        }
        .sortedWith(
            compareBy<MusicFolder> { it.name.lowercase() }
                .thenBy { it.path.lowercase() },
        )
}
