/*
 * Shows an album's detail header as a lazy-list item, mapping the stored album, playback state and
 * callbacks onto AlbumDetailHeader's parameters.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState

internal class AlbumHeaderItem(
    private val selectedAlbum: MusicGroup?,
    private val uiState: PlayerUiState,
    private val onBack: () -> Unit,
    private val onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
    private val playableSongs: List<Song>,
    private val playbackSource: PlaybackQueueSource,
    private val playbackSourceKey: String,
    private val onPlaybackModeChange: (PlaybackMode) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The item scope is unused; the playback mode comes from the uiState captured when this
        // item was built.
        AlbumDetailHeader(
            group = selectedAlbum,
            playbackMode = uiState.playbackMode,
            onBack = onBack,
            onPlayAll = remember(onPlayQueue, playableSongs, playbackSource, playbackSourceKey) {
                { onPlayQueue(playableSongs, playbackSource, playbackSourceKey) }
            },
            onPlaybackModeChange = onPlaybackModeChange,
        )
    }
}
