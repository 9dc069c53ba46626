/*
 * Maps a list index to the key computed for the song at that index.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class FavoritesLibraryItemKey(
    private val key: (Song) -> Any,
    private val items: List<Song>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
