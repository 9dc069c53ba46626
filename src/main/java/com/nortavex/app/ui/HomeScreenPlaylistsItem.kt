/*
 * Renders the home screen's playlists section as a lazy-list item: a header, then either an
 * invitation to create a playlist or a horizontal row of playlist cards.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.HomeScreenPlaylistsItem(
    playlists: List<HomePlaylist>,
    showCreatePlaylist: MutableState<Boolean>,
    onOpenLibrary: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The action label and its callback are both null when there are no playlists, so the
        // header offers no link to the library then.
        HomeSectionTitle(
            title = "Tus playlists",
            actionLabel = if (playlists.isNotEmpty()) "Ver todas" else null,
            onAction = if (playlists.isNotEmpty()) onOpenLibrary else null,
        )
        if (playlists.isEmpty()) {
            // The invitation only sets the caller-owned showCreatePlaylist flag to true; this item
            // never sets it back to false.
            HomePlaylistInvitation(
                onCreatePlaylist = { showCreatePlaylist.value = true },
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        } else {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keyed by playlist id so cards keep their state when the list reorders; LazyRow
                // requires these keys to be unique.
                items(
                    playlists,
                    key = { it.playlist.id },
                ) { homePlaylist ->
                    HomeScreenPlaylistItemContent(
                        homePlaylist = homePlaylist,
                        onOpenPlaylist = onOpenPlaylist,
                    )
                }
            }
        }
    }
}
