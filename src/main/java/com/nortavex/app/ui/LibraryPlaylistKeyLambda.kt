package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist

// Maps a lazy list index to the key of the playlist at that position.
internal class LibraryPlaylistKeyLambda(
    private val key: (MusicPlaylist) -> Any,
    private val items: List<MusicPlaylist>,
) : (Int) -> Any {
    /**
     * Index must stay below items.size, the count given to the lazy list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
