/*
 * Draws one artist row of a lazy search list, mirroring the album row but attaching an artist play
 * action.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource

internal class SearchLibraryArtistItem(
    private val items: List<MusicGroup>,
    private val onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val group = items[index]
        // with(scope) is needed because animateItem exists only on LazyItemScope; it animates the
        // row's placement.
        Box(with(scope) { Modifier.animateItem() }, contentAlignment = Alignment.TopStart) {
            MusicGroupRow(
                group,
                remember(onPlayQueue, group) { PlayArtistGroupAction(onPlayQueue, group) },
            )
        }
    }
}
