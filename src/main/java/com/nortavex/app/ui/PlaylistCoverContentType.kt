/*
 * Maps a list index to the content type of the song at that index in items.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

class PlaylistCoverContentType(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
