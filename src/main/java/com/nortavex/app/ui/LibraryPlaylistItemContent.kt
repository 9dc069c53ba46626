/*
 * Renders one playlist row of a lazy list by index. The playlist is looked up in items, and its
 * songs are resolved from the player state's songs, hidden folder paths and small-audio setting. A
 * click passes the playlist id to onOpenPlaylist.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.player.PlayerUiState

internal class LibraryPlaylistItemContent(
    private val items: List<MusicPlaylist>,
    private val uiState: PlayerUiState,
    private val onOpenPlaylist: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val playlist = items[index]
        // The subtitle's song count and the cover song both come from this one resolved list, so
        // they always describe the same songs.
        val songs = playlist.songsFrom(uiState.songs, uiState.hiddenFolderPaths, uiState.excludeSmallAudios)
        LibraryCollectionRow(
            title = playlist.name,
            subtitle = "Playlist • ${songCountLabel(songs.size)}",
            icon = MusicIcons.Playlist,
            coverSong = playlist.coverSongFrom(songs),
            onClick = { onOpenPlaylist(playlist.id) }
        )
    }
}
