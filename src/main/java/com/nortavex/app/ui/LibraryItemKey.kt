/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.nortavex.app.ui

internal class LibraryItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
