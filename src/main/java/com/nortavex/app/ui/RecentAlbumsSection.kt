/*
 * Renders a quick-access section: a title whose action opens the albums screen, followed by a
 * horizontally scrolling row with one AlbumCard for each recent album. The album title serves as
 * the identifier here. It is both the row's item key and the value passed to onOpenAlbum when a
 * card is clicked.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

private class RecentAlbumsSection(
    private val onOpenAlbums: () -> Unit,
    private val recentAlbums: List<HomeAlbum>,
    private val onOpenAlbum: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            HomeSectionTitle("Accesos rápidos", "Ver álbumes", onOpenAlbums)
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Lazy item keys must be unique within the row, so two albums with the same title
                // would make the row throw at runtime.
                items(
                    count = recentAlbums.size,
                    key = { index -> recentAlbums[index].title }
                ) { index ->
                    val album = recentAlbums[index]
                    AlbumCard(
                        album = album,
                        onClick = { onOpenAlbum(album.title) }
                    )
                }
            }
        }
    }
}
