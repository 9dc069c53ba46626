/*
 * Builds the full-screen player page shown inside an animated visibility transition, using a
 * player state snapshot and a set of callbacks supplied by the caller. The player's actions go to
 * FullPlayer, and several of them are wrapped so that they also publish a short message into a
 * shared transientAlertState. Whatever alert that state holds is drawn as an overlay at the bottom
 * of the same Box. Back navigation and alert dismissal work only by writing to the two
 * MutableState holders the caller owns.
 */
package com.nortavex.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState

import kotlinx.coroutines.flow.StateFlow

/**
 * Holds everything the page needs as constructor values, so uiState is fixed for the life of this
 * object and every callback below reads that same snapshot. A new uiState requires a new instance.
 * showPlayerState and transientAlertState are owned by the caller, and this class only writes to
 * them.
 */
internal class NortaVexAppAnimatedContent(
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val onPlayQueueSong: (Song) -> Unit,
    private val onRemoveFromQueue: (Song) -> Unit,
    private val onMoveQueuedSong: (Song, Int) -> Unit,
    private val onClearUpcomingQueue: () -> Unit,
    private val onCreatePlaylistFromQueue: (String) -> Unit,
    private val onAddQueueToPlaylist: (String) -> Int,
    private val onStartSleepTimer: (Long) -> Unit,
    private val onCancelSleepTimer: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onSeek: (Long) -> Unit,
    private val onToggleFavorite: (Long) -> Unit,
    private val onAddSongToPlaylist: (String, Long) -> Unit,
    private val onPlaybackModeChange: (PlaybackMode) -> Unit,
    private val showPlayerState: MutableState<Boolean>,
    private val transientAlertState: MutableState<TransientAlert?>
) {
    /**
     * Defined as the invoke operator so an instance can be called like a composable function with
     * the animation scope, for example content(scope).
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
                        // The Surface fills the screen with the theme background so the content
                        // behind the transition does not show through the player.
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colorScheme.background
                        ) {
                            // FullPlayer and the alert share this Box. Because the alert is
                            // declared after FullPlayer, it is drawn on top of it.
                            Box(modifier = Modifier.fillMaxSize()) {
                                // Queue, sleep-timer, transport, seek and mode callbacks are
                                // passed through unchanged. The clear, playlist and favorite
                                // callbacks are wrapped so that an alert follows the action. In
                                // the favorite and add-to-playlist wrappers, return@FullPlayer
                                // exits only that lambda, so a tap does nothing when uiState has
                                // no current song. isFavorite is computed once per composition
                                // from the current song's id and the favorite id set.
                                FullPlayer(
                                    uiState = uiState,
                                    playbackProgressState = playbackProgressState,
                                    isFavorite = uiState.currentSong?.id in uiState.favoriteSongIds,
                                    playlists = uiState.playlists,
                                    onPlayQueueSong = onPlayQueueSong,
                                    onRemoveFromQueue = onRemoveFromQueue,
                                    onMoveQueuedSong = onMoveQueuedSong,
                                    onClearUpcomingQueue = {
                                        onClearUpcomingQueue()
                                        showTransientAlert(transientAlertState, "Se limpió la cola siguiente")
                                    },
                                    onCreatePlaylistFromQueue = { name ->
                                        createPlaylistFromQueueWithAlert(
                                            uiState = uiState,
                                            onCreatePlaylistFromQueue = onCreatePlaylistFromQueue,
                                            transientAlertState = transientAlertState,
                                            name = name
                                        )
                                    },
                                    onAddQueueToPlaylist = { playlistId ->
                                        addQueueToPlaylistWithAlert(
                                            onAddQueueToPlaylist = onAddQueueToPlaylist,
                                            transientAlertState = transientAlertState,
                                            playlistId = playlistId
                                        )
                                    },
                                    onStartSleepTimer = onStartSleepTimer,
                                    onCancelSleepTimer = onCancelSleepTimer,
                                    onTogglePlayPause = onTogglePlayPause,
                                    onNext = onNext,
                                    onPrevious = onPrevious,
                                    onSeek = onSeek,
                                    onToggleFavorite = {
                                        val songId = uiState.currentSong?.id ?: return@FullPlayer
                                        toggleFavoriteWithAlert(
                                            uiState = uiState,
                                            onToggleFavorite = onToggleFavorite,
                                            transientAlertState = transientAlertState,
                                            songId = songId
                                        )
                                    },
                                    onAddToPlaylist = { playlistId ->
                                        val songId = uiState.currentSong?.id ?: return@FullPlayer
                                        addSongToPlaylistWithAlert(
                                            onAddSongToPlaylist = onAddSongToPlaylist,
                                            transientAlertState = transientAlertState,
                                            playlistId = playlistId,
                                            songId = songId
                                        )
                                    },
                                    onPlaybackModeChange = onPlaybackModeChange,
                                    onBack = { showPlayerState.value = false },
                                    composer = currentComposer,
                                    changed = 0,
                                    changed1 = 0,
                                )
                                // Reading the state's value during composition subscribes this
                                // scope to it. Setting a new alert, or setting it back to null,
                                // recomposes the page and shows or removes the overlay.
                                val alert = transientAlertState.value
                                // A null alert means nothing is pending, so no overlay is composed
                                // at all.
                                if (alert != null) {
                                    // Pressing the action runs the alert's optional action first
                                    // and then clears the state. A null action therefore simply
                                    // dismisses the alert, and in either case it disappears after
                                    // one press. The alert is pinned to the bottom centre, with 20
                                    // dp of padding at the sides and 24 dp above and below.
                                    TemporaryAlert(
                                        message = alert.message,
                                        actionLabel = alert.actionLabel,
                                        onAction = {
                                            alert.action?.invoke()
                                            transientAlertState.value = null
                                        },
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .padding(horizontal = 20.dp, vertical = 24.dp)
                                    )
                                }
                            }
                        }
    }
}
