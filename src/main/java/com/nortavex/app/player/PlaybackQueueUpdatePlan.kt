/*
 * Computes range replacements that turn the current queue into the desired one without touching
 * the playing song's slot. It returns null when the inputs can't be patched that way, an empty
 * list when the queues already match, and otherwise one or two patches for the tail and head.
 */
package com.nortavex.app.player

internal fun planPlaybackQueueUpdate(
    currentIds: List<Long>,
    desiredIds: List<Long>,
    currentSongId: Long
): List<PlaybackQueuePatch>? {
    if (currentIds.isEmpty() || desiredIds.isEmpty() || currentSongId <= 0L) return null
    // Every id in both queues must be positive.
    if (currentIds.any { it <= 0L } || desiredIds.any { it <= 0L }) return null

    val currentIndex = currentIds.indexOf(currentSongId)
    // The playing id must occur exactly once, so its index is unambiguous.
    if (currentIndex < 0 || currentIds.lastIndexOf(currentSongId) != currentIndex) {
        return null
    }
    if (desiredIds.toSet().size != desiredIds.size) return null

    val desiredIndex = desiredIds.indexOf(currentSongId)
    if (desiredIndex < 0) return null
    if (currentIds == desiredIds) return emptyList()

    val desiredAfter = desiredIds.drop(desiredIndex + 1)
    val desiredBefore = desiredIds.take(desiredIndex)
    val patches = mutableListOf<PlaybackQueuePatch>()
    val afterStart = currentIndex + 1

    // Example: current [1,2,3], desired [3,2,1], song 2 gives tail patch (2,3,[1]) and then head
    // patch (0,1,[3]).
    if (currentIds.subList(afterStart, currentIds.size) != desiredAfter) {
        patches += PlaybackQueuePatch(
            startIndex = afterStart,
            endExclusive = currentIds.size,
            songIds = desiredAfter
        )
    }

    // The tail patch is listed first because replacing the tail never shifts indices below
    // currentIndex, while replacing the head first could move the tail range.
    if (currentIds.subList(0, currentIndex) != desiredBefore) {
        patches += PlaybackQueuePatch(
            startIndex = 0,
            endExclusive = currentIndex,
            songIds = desiredBefore
        )
    }

    return patches
}
