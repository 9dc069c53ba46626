/*
 * Binds a song to a favorite-toggle callback, which receives only the song's id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class ToggleFavoriteAction(
    private val onToggleFavorite: (Long) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onToggleFavorite(song.id)
    }
}
