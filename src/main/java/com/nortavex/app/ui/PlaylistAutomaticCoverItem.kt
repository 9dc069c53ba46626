/*
 * Renders the automatic-cover option for a playlist: it shows as selected when the playlist has no
 * cover song, and choosing it clears the cover by passing null.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.nortavex.app.data.MusicPlaylist

internal class PlaylistAutomaticCoverItem(
    private val playlist: MusicPlaylist,
    private val onSelectCover: (Long?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PlaylistAutomaticCoverRow(
            selected = playlist.coverSongId == null,
            onSelect = { onSelectCover(null) }
        )
    }
}
