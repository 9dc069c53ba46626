/*
 * Keeps the preview order of one dragged song. moveTo shifts the song within that order, and drop
 * compares its final place with its original index.
 */
package com.nortavex.app.ui

/** Owns one drag; the drop is only reported if the upcoming queue still matches the original one. */
internal class QueueReorderSession(
    private val originalIds: List<Long>,
    val songId: Long,
) {
    var orderedIds = originalIds
        private set

    fun moveTo(index: Int): Boolean {
        val fromIndex = orderedIds.indexOf(songId)
        if (fromIndex < 0 || index !in orderedIds.indices || fromIndex == index) return false
        orderedIds = orderedIds.toMutableList().also { list ->
            list.add(index, list.removeAt(fromIndex))
        }
        return true
    }

    fun drop(latestUpcomingIds: List<Long>): QueueDrop? {
        if (latestUpcomingIds != originalIds) return null
        val fromIndex = originalIds.indexOf(songId)
        val toIndex = orderedIds.indexOf(songId)
        return if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
            null
        } else {
            // The offset is toIndex − fromIndex. Moving from 2 to 5 gives 3, and moving from 2 to
            // 0 gives −2.
            QueueDrop(songId = songId, offset = toIndex - fromIndex)
        }
    }
}
