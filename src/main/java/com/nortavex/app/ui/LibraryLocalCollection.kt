/*
 * Holds one library collection of songs. It computes the normalized search text once, at
 * construction, and decides which collection filter the collection matches.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal data class LibraryLocalCollection(
    val key: String,
    val title: String,
    val subtitle: String,
    val kind: LibraryCollectionKind,
    val songs: List<Song>,
    val coverSongId: Long? = null,
    val playlistId: String? = null,
) {
    val searchText: String = normalizedSearchText(
        buildString {
            append(title)
            append(' ')
            append(kind.searchLabel)
            // Each distinct artist is added only once, so a collection with many tracks by one
            // artist adds that name a single time.
            songs.asSequence().map { it.artist }.distinct().forEach { append(' '); append(it) }
        },
    )

    /**
     * A null filter includes every collection, and the Playlists filter matches Favorites as well
     * as Playlist.
     */
    fun isIncludedIn(filter: LibraryCollectionFilter?): Boolean = filter?.let {
        when (it) {
            LibraryCollectionFilter.Playlists -> kind == LibraryCollectionKind.Favorites || kind == LibraryCollectionKind.Playlist
            LibraryCollectionFilter.Albums -> kind == LibraryCollectionKind.Album
            LibraryCollectionFilter.Artists -> kind == LibraryCollectionKind.Artist
        }
    } ?: true
}
