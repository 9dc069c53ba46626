/*
 * Adapts a per-group content-type function to the index-based form a lazy list asks for.
 */
package com.nortavex.app.ui

internal class SearchLibraryArtistContentType(
    private val contentType: (MusicGroup) -> Any?,
    private val items: List<MusicGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
