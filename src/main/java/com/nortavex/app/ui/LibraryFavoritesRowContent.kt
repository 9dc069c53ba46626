/*
 * Draws the library's favorites entry as a collection row with a drag handle, whose subtitle is
 * built from the favorite song count, and opens the favorites view on tap.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.nortavex.app.data.Song

internal class LibraryFavoritesRowContent(
    private val favoriteSongs: List<Song>,
    private val onOpenFavorites: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LibraryCollectionRow(
            title = "Mis favoritos",
            subtitle = favoriteCountLabel(favoriteSongs.size),
            icon = MusicIcons.Favorites,
            showDragHandle = true,
            onClick = onOpenFavorites
        )
    }
}
