/*
 * Applies the key function to the artist group at an index, giving the lazy list a key per
 * position.
 */
package com.nortavex.app.ui

internal class SearchLibraryArtistItemKey(
    private val key: (MusicGroup) -> Any,
    private val items: List<MusicGroup>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
