/*
 * Renders one song row in a lazy list: invoke reads the song at the index, works out its current,
 * playing and favorite flags from the shared player state, and builds remembered per-song
 * callbacks. Playing a song hands over the whole playable list with its source and source key, so
 * the player gets a queue and not a single track.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState

internal class LibrarySongItem(
    private val items: List<Song>,
    private val isCollectionDetail: Boolean,
    private val state: PlayerUiState,
    private val onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
    private val playableSongs: List<Song>,
    private val playbackSource: PlaybackQueueSource,
    private val playbackSourceKey: String,
    private val onToggleFavorite: (Long) -> Unit,
    private val onPlayNext: (Song) -> Unit,
    private val onPlayAtEnd: (Song) -> Unit,
    private val onAddSongToPlaylist: (String, Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index]
        // animateItem has to be built inside the lazy item scope; collection detail screens add 20
        // dp of horizontal padding after it.
        val rowModifier = with(scope) { Modifier.animateItem() }.then(
            if (isCollectionDetail) Modifier.padding(horizontal = 20.dp) else Modifier
        )
        Box(modifier = rowModifier, contentAlignment = Alignment.TopStart) {
            // isPlaying needs both a matching current song id and the player's playing flag, so a
            // paused current song shows as current but not playing; with no current song both
            // flags are false.
            SongRow(
                song = song,
                isCurrent = state.currentSong?.id == song.id,
                isPlaying = state.currentSong?.id == song.id && state.isPlaying,
                isFavorite = song.id in state.favoriteSongIds,
                playlists = state.playlists,
                songs = state.songs,
                onPlay = remember(onPlayQueuedSong, song, playableSongs, playbackSource, playbackSourceKey) {
                    // Keyed on every captured value, so a changed list, source or key builds a new
                    // callback instead of replaying the old queue.
                    PlaySongFromQueue(onPlayQueuedSong, song, playableSongs, playbackSource, playbackSourceKey)
                },
                onToggleFavorite = remember(onToggleFavorite, song) { ToggleFavoriteAction(onToggleFavorite, song) },
                onPlayNext = remember(onPlayNext, song) { PlayNextAction(onPlayNext, song) },
                onPlayAtEnd = remember(onPlayAtEnd, song) { PlayAtEndAction(onPlayAtEnd, song) },
                onAddToPlaylist = remember(onAddSongToPlaylist, song) { AddToPlaylistAction(onAddSongToPlaylist, song) }
            )
        }
    }
}

/**
 * Holds the queue context captured when the row was composed and passes it on unchanged when
 * invoked.
 */
private class PlaySongFromQueue(
    private val onPlayQueuedSong: (Song, List<Song>, PlaybackQueueSource, String) -> Unit,
    private val song: Song,
    private val playableSongs: List<Song>,
    private val playbackSource: PlaybackQueueSource,
    private val playbackSourceKey: String,
) : () -> Unit {
    override fun invoke() {
        onPlayQueuedSong(song, playableSongs, playbackSource, playbackSourceKey)
    }
}
