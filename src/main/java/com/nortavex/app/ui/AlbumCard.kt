package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * A compact album card for the Home carousels: the cover, the title and the song count.
 */
@Composable
internal fun AlbumCard(album: HomeAlbum, onClick: () -> Unit) {
    HomeCollectionCard(
        title = album.title,
        songs = album.songs,
        coverSongId = album.coverSongId,
        artworkSize = 128.dp,
        compact = true,
        onClick = onClick,
    )
}
