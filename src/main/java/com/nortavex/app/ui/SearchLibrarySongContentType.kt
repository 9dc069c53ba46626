/*
 * A generic index-to-content-type adapter that works for any element type T.
 */
package com.nortavex.app.ui

internal class SearchLibrarySongContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
