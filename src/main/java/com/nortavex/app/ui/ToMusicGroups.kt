package com.nortavex.app.ui

import com.nortavex.app.data.Song
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.songComparator

/**
 * Groups songs by album or by artist name; the name is the group's title, which is how a group is
 * opened. An album's subtitle is its artist ("Varios artistas" when it has several), an artist's
 * is its song count. Keys carry an "album:"/"artist:" prefix so both kinds can share a list.
 * Songs inside a group follow sortMode; groups sort by title (Title) or newest song first
 * (Recent). The Songs view lists songs one by one, so it has no groups.
 */
internal fun toMusicGroups(songs: List<Song>, view: MusicLibraryView, sortMode: SortMode): List<MusicGroup> {
    val songComparator = sortMode.songComparator()
    val groups = when (view) {
        MusicLibraryView.Songs -> return emptyList()
        MusicLibraryView.Albums -> songs.groupBy { song -> song.album }.map { (album, albumSongs) ->
            val artists = albumSongs.map { song -> song.artist }.distinct()
            MusicGroup(
                key = "album:$album",
                title = album,
                subtitle = artists.singleOrNull() ?: "Varios artistas",
                songs = albumSongs.sortedWith(songComparator),
            )
        }
        MusicLibraryView.Artists -> songs.groupBy { song -> song.artist }.map { (artist, artistSongs) ->
            MusicGroup(
                key = "artist:$artist",
                title = artist,
                subtitle = songCountLabel(artistSongs.size),
                songs = artistSongs.sortedWith(songComparator),
            )
        }
    }
    return when (sortMode) {
        SortMode.Title -> groups.sortedWith(compareBy<MusicGroup> { it.title.lowercase() }.thenBy { it.title })
        SortMode.Recent -> groups.sortedWith(
            compareByDescending<MusicGroup> { group -> group.songs.maxOf { song -> song.dateAddedSeconds } }
                .thenBy { it.title.lowercase() },
        )
    }
}

@JvmName("toMusicGroupsOf")
internal fun List<Song>.toMusicGroups(view: MusicLibraryView, sortMode: SortMode): List<MusicGroup> =
    toMusicGroups(this, view, sortMode)
