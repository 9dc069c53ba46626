/*
 * Turns a per-playlist content-type function into an index-based lookup over items.
 */
package com.nortavex.app.ui

private class PlaylistItemContentType(
    private val contentType: (HomePlaylist) -> Any?,
    private val items: List<HomePlaylist>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
