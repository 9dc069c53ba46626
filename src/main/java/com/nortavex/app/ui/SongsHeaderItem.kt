/*
 * Builds the header item for the song list: a collection header with a folder subtitle, a play
 * button that queues the current songs, and folder and sort menus from CollectionHeaderMenus as
 * leading actions. Every value shown comes from the uiState snapshot and callbacks captured at
 * construction.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode

internal class SongsHeaderItem(
    private val playableSongs: List<Song>,
    private val selectedFolderName: String?,
    private val uiState: PlayerUiState,
    private val onBack: () -> Unit,
    private val onPlayQueue: (
        List<Song>,
        PlaybackQueueSource,
        String,
    ) -> Unit,
    private val onPlaybackModeChange: (PlaybackMode) -> Unit,
    private val onFolderChange: (String?) -> Unit,
    private val onSortModeChange: (SortMode) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Without a selected folder the header covers the whole library.
        val folderLabel = selectedFolderName?.let { "Carpeta · $it" } ?: "Todas las carpetas"
        CollectionDetailHeader(
            title = "Tus canciones",
            songs = playableSongs,
            subtitle = folderLabel,
            playbackMode = uiState.playbackMode,
            onBack = onBack,
            onPlay = remember(onPlayQueue, playableSongs, uiState) {
                { onPlayQueue(playableSongs, PlaybackQueueSource.Songs, uiState.selectedFolderPath.orEmpty()) }
            },
            onPlaybackModeChange = onPlaybackModeChange,
            playDescription = "Reproducir tus canciones",
            leadingActions = {
                CollectionHeaderMenus(
                    uiState = uiState,
                    onFolderChange = onFolderChange,
                    onSortModeChange = onSortModeChange,
                    selectedFolderName = selectedFolderName,
                )(this)
            },
        )
    }
}
