package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * A Home playlist card, 144dp wide. A click passes the playlist id, not its display name.
 */
@Composable
internal fun HomeScreenPlaylistItemContent(
    homePlaylist: HomePlaylist,
    onOpenPlaylist: (String) -> Unit,
) {
    HomeCollectionCard(
        title = homePlaylist.playlist.name,
        songs = homePlaylist.songs,
        coverSongId = homePlaylist.coverSongId,
        artworkSize = 144.dp,
        onClick = { onOpenPlaylist(homePlaylist.playlist.id) },
    )
}
