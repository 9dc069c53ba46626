/*
 * Builds a lazy-list item that renders the create-playlist card with every current playlist name
 * and the Boolean-returning create callback.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.PlayerUiState

internal fun CreatePlaylistItem(
    uiState: PlayerUiState,
    onCreatePlaylist: (String) -> Boolean
): @Composable LazyItemScope.() -> Unit = {
    val playlistNames = uiState.playlists.map { it.name }
    CreatePlaylistCard(playlistNames, onCreatePlaylist)
}
