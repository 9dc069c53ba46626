/*
 * Adapts the player state to the Home listening card: it takes isPlaying and
 * restoredSessionAvailable out of uiState and passes the song, the progress flow, the flag and
 * every callback through unchanged.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import kotlinx.coroutines.flow.StateFlow

/**
 * The "Reproduciendo" card on Home: the listening card for song, with the play state and the
 * restored session taken from uiState.
 */
@Composable
fun HomeCurrentSongShortcut(
    song: Song,
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    progressUpdatesEnabled: Boolean,
    onOpenPlayer: () -> Unit,
    onPrevious: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    onDismissSession: () -> Unit,
) {
    // The song is its own parameter and is not read from uiState, so the caller decides which song
    // the card shows.
    HomeListeningCard(
        song = song,
        isPlaying = uiState.isPlaying,
        restoredSessionAvailable = uiState.restoredSessionAvailable,
        playbackProgressState = playbackProgressState,
        progressUpdatesEnabled = progressUpdatesEnabled,
        onOpenPlayer = onOpenPlayer,
        onPrevious = onPrevious,
        onTogglePlayPause = onTogglePlayPause,
        onNext = onNext,
        onDismissSession = onDismissSession,
    )
}
