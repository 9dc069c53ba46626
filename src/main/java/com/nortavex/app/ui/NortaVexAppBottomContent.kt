/*
 * Renders the bottom strip of the app: an optional mini player stacked above the bottom navigation
 * bar. It reads the navigation state holders through getter helpers to decide which tab appears
 * selected. It writes to them through setter helpers when a tab is picked or the mini player is
 * tapped. The holders are passed in by the caller, so writes made here are seen wherever the same
 * holders are read.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.flow.StateFlow

internal class NortaVexAppBottomContent(
    private val miniPlayerVisible: Boolean,
    private val uiState: PlayerUiState,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val playerOverlayVisible: Boolean,
    private val showPlayerState: MutableState<Boolean>,
    private val onPrevious: () -> Unit,
    private val onTogglePlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val navigationBlurState: HazeState,
    private val selectedPlaylistIdState: MutableState<String?>,
    private val destinationState: MutableState<LibraryDestination>,
    private val showSettingsState: MutableState<Boolean>,
    private val browseReturnDestinationState: MutableState<LibraryDestination>,
    private val collectionReturnDestinationState: MutableState<LibraryDestination>,
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier.fillMaxWidth()) {
            // When the mini player is hidden, only the navigation bar is drawn.
            if (miniPlayerVisible) {
                // Keyed on the holder, so the lambda survives recomposition and is rebuilt only
                // when a different holder is passed. Passing true opens the full player.
                val onShowPlayer = remember(showPlayerState) { { setShowPlayer(showPlayerState, true) } }
                // Progress is disabled while the full player overlay is visible.
                MiniPlayer(
                    uiState = uiState,
                    playbackProgressState = playbackProgressState,
                    progressEnabled = !playerOverlayVisible,
                    onShowPlayer = onShowPlayer,
                    onPrevious = onPrevious,
                    onPlayPause = onTogglePlayPause,
                    onNext = onNext,
                )
            }
            // Detail screens keep the tab they were opened from highlighted.
            val spotifyNavDestination = when (getDestination(destinationState)) {
                // Browse highlights the tab it was entered from. If that was Favorites or
                // Playlists, it goes one level further back to the collection return destination,
                // so Browse opened from Playlists shows whatever collectionReturnDestinationState
                // holds.
                LibraryDestination.Browse -> {
                    when (getBrowseReturnDestination(browseReturnDestinationState)) {
                        LibraryDestination.Favorites, LibraryDestination.Playlists -> getCollectionReturnDestination(collectionReturnDestinationState)
                        else -> getBrowseReturnDestination(browseReturnDestinationState)
                    }
                }
                // Favorites and Playlists never highlight themselves; they show the tab stored as
                // their collection return destination.
                LibraryDestination.Favorites, LibraryDestination.Playlists -> getCollectionReturnDestination(collectionReturnDestinationState)
                else -> getDestination(destinationState)
            }
            // Keyed on the three holders it writes, so the same callback is reused across
            // recompositions. Picking a tab also clears any selected playlist id.
            val onSelectDestination = remember(selectedPlaylistIdState, destinationState, showSettingsState) {
                { next: LibraryDestination ->
                    setSelectedPlaylistId(selectedPlaylistIdState, null)
                    setDestination(destinationState, next)
                    // Because of this step and the clear above, a tab tap never leaves a playlist
                    // selection or the settings flag set.
                    setShowSettings(showSettingsState, false)
                }
            }
            // The highlighted tab is the derived spotifyNavDestination, which can differ from the
            // current destination.
            SpotifyBottomNavigation(
                blurState = navigationBlurState,
                selectedDestination = spotifyNavDestination,
                onSelectDestination = onSelectDestination,
            )
        }
    }
}
