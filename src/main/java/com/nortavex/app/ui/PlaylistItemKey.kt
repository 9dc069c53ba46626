/*
 * Turns a per-playlist key function into an index-based key lookup over items.
 */
package com.nortavex.app.ui

private class PlaylistItemKey(
    private val key: (HomePlaylist) -> Any,
    private val items: List<HomePlaylist>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
