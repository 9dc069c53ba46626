/*
 * A click callback that sets this song as the playlist cover by passing its id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class PlaylistCoverSongSelection(
    private val onSelectCover: (Long?) -> Unit,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        onSelectCover(song.id)
    }
}
