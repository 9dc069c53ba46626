/*
 * Renders one row of the favorites lazy list: the song at the given index goes into an animated,
 * horizontally padded column and then to SongRow, with flags taken from the player state. The
 * stored callbacks take a song, but SongRow expects lambdas already bound to one song, so each
 * callback is wrapped for each item.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlayerUiState

internal class FavoritesLibraryItemContent(
    private val items: List<Song>,
    private val uiState: PlayerUiState,
    private val onPlaySong: (Song) -> Unit,
    private val onToggleFavorite: (Song) -> Unit,
    private val onPlayNext: (Song) -> Unit,
    private val onPlayAtEnd: (Song) -> Unit,
    private val onAddSongToPlaylist: (Song, String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val song = items[index]
        Column(
            modifier = Modifier
                .animateItem()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SongRow(
                song = song,
                isCurrent = uiState.currentSong?.id == song.id,
                isPlaying = uiState.currentSong?.id == song.id && uiState.isPlaying,
                isFavorite = song.id in uiState.favoriteSongIds,
                playlists = uiState.playlists,
                songs = uiState.songs,
                onPlay = remember(onPlaySong, song) { { onPlaySong(song) } },
                onToggleFavorite = remember(onToggleFavorite, song) { { onToggleFavorite(song) } },
                onPlayNext = remember(onPlayNext, song) { { onPlayNext(song) } },
                onPlayAtEnd = remember(onPlayAtEnd, song) { { onPlayAtEnd(song) } },
                onAddToPlaylist = remember(onAddSongToPlaylist, song) { { playlistId: String -> onAddSongToPlaylist(song, playlistId) } }
            )
        }
    }
}
