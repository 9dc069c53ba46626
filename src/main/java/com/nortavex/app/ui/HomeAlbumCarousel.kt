package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * The row of recent albums on Home. A tap passes the album title to onOpenAlbum.
 */
@Composable
internal fun HomeAlbumCarousel(albums: List<HomeAlbum>, onOpenAlbum: (String) -> Unit) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keyed by album title, the same title onOpenAlbum receives, as in RecentAlbumsSection.
        items(albums, key = { it.title }) { album ->
            AlbumCard(
                album = album,
                onClick = { onOpenAlbum(album.title) },
            )
        }
    }
}
