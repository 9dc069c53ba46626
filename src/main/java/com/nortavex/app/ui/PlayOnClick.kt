package com.nortavex.app.ui

import com.nortavex.app.data.Song

/** Binds a queue row's song into its tap action. */
internal class PlayOnClick(
    private val onPlaySong: (Song) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onPlaySong(song)
    }
}
