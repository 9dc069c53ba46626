/*
 * Binds a song to a play-at-end callback as a no-argument action.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class PlayAtEndAction(
    private val onPlayAtEnd: (Song) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onPlayAtEnd(song)
    }
}
