/*
 * Maps a list index to the content type computed for the song at that index.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal class FavoritesLibraryContentType(
    private val contentType: (Song) -> Any,
    private val items: List<Song>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
