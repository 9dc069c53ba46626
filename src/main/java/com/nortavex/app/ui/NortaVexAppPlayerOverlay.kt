/*
 * Hands the player's visibility flags, playback progress and controls, together with the hoisted
 * navigation states, to NortaVexAppBottomContent and draws it. The MutableState arguments are
 * passed on as the same objects, so a write made inside the bottom content, such as setting
 * showPlayerState or destinationState, is seen by every other holder of that state.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.flow.StateFlow

/**
 * The scaffold's bottom bar: the mini player over the bottom navigation, drawn by
 * NortaVexAppBottomContent with the same arguments in the same order.
 */
@Composable
internal fun NortaVexAppPlayerOverlay(
    miniPlayerVisible: Boolean,
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    playerOverlayVisible: Boolean,
    showPlayerState: MutableState<Boolean>,
    onPrevious: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    navigationBlurState: HazeState,
    selectedPlaylistIdState: MutableState<String?>,
    destinationState: MutableState<LibraryDestination>,
    showSettingsState: MutableState<Boolean>,
    browseReturnDestinationState: MutableState<LibraryDestination>,
    collectionReturnDestinationState: MutableState<LibraryDestination>,
) {
    // The arguments are positional. Reordering the parameters of either function without the other
    // can still compile while mixing up values: three are MutableState<LibraryDestination>, two
    // are MutableState<Boolean>, two are Boolean, and onPrevious, onTogglePlayPause and onNext are
    // all () -> Unit.
    NortaVexAppBottomContent(
        miniPlayerVisible,
        uiState,
        playbackProgressState,
        playerOverlayVisible,
        showPlayerState,
        onPrevious,
        onTogglePlayPause,
        onNext,
        navigationBlurState,
        selectedPlaylistIdState,
        destinationState,
        showSettingsState,
        browseReturnDestinationState,
        collectionReturnDestinationState,
    ).Content()
}
