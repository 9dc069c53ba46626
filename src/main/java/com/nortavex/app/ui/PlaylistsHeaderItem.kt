/*
 * Builds a header item titled "Playlist" with a label made from the current number of playlists in
 * uiState.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.PlayerUiState

internal fun PlaylistsHeaderItem(
    uiState: PlayerUiState
): @Composable LazyItemScope.() -> Unit = {
    PlaylistsHeader(
        "Playlist",
        playlistCountLabel(uiState.playlists.size)
    )
}
