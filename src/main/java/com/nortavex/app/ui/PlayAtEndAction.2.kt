package com.nortavex.app.ui

import com.nortavex.app.data.Song

/**
 * Forwards the full captured song object, not just its id.
 */
internal class PlayAtEndAction(
    private val onPlayAtEnd: (Song) -> Unit,
    private val song: Song
) : () -> Unit {

    override fun invoke() {
        onPlayAtEnd(song)
    }
}
