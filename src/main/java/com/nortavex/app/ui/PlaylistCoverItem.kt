package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

// Row content for one song in the playlist cover picker list.
fun PlaylistCoverItem(
    items: List<Song>,
    playlist: MusicPlaylist,
    onSelectCover: (Song) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val song = items[index]
    val isCover = playlist.coverSongId == song.id
    PlaylistCoverSongRow(
        song,
        isCover,
        { onSelectCover(song) }
    )
}
