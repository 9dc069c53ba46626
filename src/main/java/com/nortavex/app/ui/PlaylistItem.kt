/*
 * Draws one playlist card in a lazy list, looking the playlist up by index; a click reports the
 * playlist's id rather than its name.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private class PlaylistItem(
    private val items: List<HomePlaylist>,
    private val onOpenPlaylist: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or this lookup throws.
        val playlist = items[index]
        HomeCollectionCard(
            title = playlist.playlist.name,
            songs = playlist.songs,
            coverSongId = playlist.coverSongId,
            artworkSize = 144.dp,
            onClick = { onOpenPlaylist(playlist.playlist.id) }
        )
    }
}
