/*
 * Builds each row's key from its index and the matching list item.
 */
package com.nortavex.app.ui

class QueueSongKey(
    private val key: (index: Int, item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
