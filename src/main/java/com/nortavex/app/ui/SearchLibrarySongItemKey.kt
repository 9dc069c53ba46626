/*
 * A generic index-to-key adapter that works for any element type T.
 */
package com.nortavex.app.ui

internal class SearchLibrarySongItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
