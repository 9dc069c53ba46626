/*
 * Gives every queue row index the same content type string, "queueSong".
 */
package com.nortavex.app.ui

class QueueSongContentType(
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = "queueSong"
}
