package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState

/**
 * Each row reads items[index], so index must lie within 0 until items.size.
 */
internal class SearchLibrarySongItem(private val items: List<Song>, private val uiState: PlayerUiState, private val librarySongs: List<Song>, private val onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit, private val onToggleFavorite: (Song) -> Unit, private val onPlayNext: (Song) -> Unit, private val onPlayAtEnd: (Song) -> Unit, private val onAddSongToPlaylist: (Song, String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index]
        // animateItem is only reachable on LazyItemScope, hence the with(scope) receiver.
        Box(modifier = with(scope) { Modifier.animateItem() }) {
            val isCurrentSong = uiState.currentSong?.id == song.id
            val isFavorite = song.id in uiState.favoriteSongIds
            // Play always queues the whole librarySongs list rather than the displayed items, as a
            // Songs queue keyed by the selected folder (blank for all folders). The current song is
            // matched by id, so only that row shows as playing.
            SongRow(song = song, isCurrent = isCurrentSong, isPlaying = isCurrentSong && uiState.isPlaying, isFavorite = isFavorite, playlists = uiState.playlists, songs = uiState.songs, onPlay = { onPlayQueuedSong(song, librarySongs, PlaybackQueueSource.Songs, uiState.selectedFolderPath.orEmpty()) }, onToggleFavorite = { onToggleFavorite(song) }, onPlayNext = { onPlayNext(song) }, onPlayAtEnd = { onPlayAtEnd(song) }, onAddToPlaylist = { playlistId -> onAddSongToPlaylist(song, playlistId) })
        }
    }
}
