/*
 * Draws the Playlists section header of a lazy list, with an add button that sets the shared
 * showCreatePlaylistDialog state to true. Showing the dialog is left to whatever observes that
 * state.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LibraryPlaylistsTitleContent(
    private val showCreatePlaylistDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LibrarySectionTitle("Playlists") {
            IconButton(
                onClick = { showCreatePlaylistDialog.value = true },
                content = { Icon(imageVector = MusicIcons.Add, contentDescription = null) }
            )
        }
    }
}
