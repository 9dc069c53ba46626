/*
 * Binds a song to a play-next callback as a no-argument action.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class PlayNextAction(
    private val onPlayNext: (Song) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onPlayNext(song)
    }
}
