/*
 * Shows the full player's add-to-playlist button for one song. It passes the given playlists but
 * takes the song list from the player state, and it forwards the chosen playlist id to the
 * callback.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlayerUiState

internal class FullPlayerAddToPlaylist(
    private val playlists: List<MusicPlaylist>,
    private val uiState: PlayerUiState,
    private val song: Song,
    private val onAddToPlaylist: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        AddToPlaylistButton(
            playlists = playlists,
            songs = uiState.songs,
            song = song,
            onAddToPlaylist = onAddToPlaylist
        )
    }
}
