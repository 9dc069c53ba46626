package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Home playlists: the invitation to create one while there are none, otherwise a row of
 * playlist cards.
 */
@Composable
internal fun HomePlaylistsSection(
    playlists: List<HomePlaylist>,
    onCreatePlaylist: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
) {
    if (playlists.isEmpty()) {
        HomePlaylistInvitation(
            onCreatePlaylist = onCreatePlaylist,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    } else {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keyed by playlist id, so each card keeps its state when the list reorders.
            items(playlists, key = { it.playlist.id }) { homePlaylist ->
                HomeScreenPlaylistItemContent(
                    homePlaylist = homePlaylist,
                    onOpenPlaylist = onOpenPlaylist,
                )
            }
        }
    }
}
