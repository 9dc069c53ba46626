package com.nortavex.app.ui

import com.nortavex.app.data.Song

/**
 * Holds the song, but the callback receives only its id.
 */
internal class ToggleFavoriteAction(
    private val onToggleFavorite: (Long) -> Unit,
    private val song: Song
) : () -> Unit {

    override fun invoke() {
        onToggleFavorite(song.id)
    }
}
