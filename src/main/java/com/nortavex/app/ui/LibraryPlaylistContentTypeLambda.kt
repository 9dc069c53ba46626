package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist

// Maps a lazy list index to the content type of the playlist at that position.
internal class LibraryPlaylistContentTypeLambda(
    private val contentType: (MusicPlaylist) -> Any,
    private val items: List<MusicPlaylist>,
) : (Int) -> Any {
    /**
     * Same indexing rule as the key lambda: items must match the list's count.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
