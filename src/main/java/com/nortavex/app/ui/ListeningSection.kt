/*
 * Shows a "keep listening" block inside one lazy list item: a section title above a listening card
 * for the given song, with play state and progress taken from the constructor values. Every player
 * action on the card goes straight to the matching constructor callback. The card's progress
 * updates are switched off while the shared create-playlist flag is true.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds no state of its own; showCreatePlaylist is only read here, never written.
 */
private class ListeningSection(
    private val song: Song,
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val progressUpdatesEnabled: Boolean,
    private val onOpenPlayer: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val onDismissSession: () -> Unit,
    private val showCreatePlaylist: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            HomeSectionTitle("Seguir escuchando")
            // Reading showCreatePlaylist.value during composition makes this item recompose when
            // the flag changes; for example, progressUpdatesEnabled true with the flag true gives
            // the card false.
            HomeListeningCard(
                song = song,
                isPlaying = uiState.isPlaying,
                restoredSessionAvailable = uiState.restoredSessionAvailable,
                playbackProgressState = playbackProgressState,
                progressUpdatesEnabled = progressUpdatesEnabled && !showCreatePlaylist.value,
                onOpenPlayer = onOpenPlayer,
                onPrevious = onPrevious,
                onTogglePlayPause = onTogglePlayPause,
                onNext = onNext,
                onDismissSession = onDismissSession,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
    }
}
