package com.nortavex.app.ui

import com.nortavex.app.data.Song

/**
 * Forwards the full captured song object, not just its id.
 */
internal class PlayNextAction(
    private val onPlayNext: (Song) -> Unit,
    private val song: Song
) : () -> Unit {

    override fun invoke() {
        onPlayNext(song)
    }
}
