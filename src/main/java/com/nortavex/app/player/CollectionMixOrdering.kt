package com.nortavex.app.player

import kotlin.math.abs

/** Puts the configured song order first, followed by the remaining songs in their original order. */
internal fun collectionMixOrder(songIds: List<Long>, config: CollectionMixConfig): List<Long> {
    if (!config.isEnabled || config.orderedSongIds.isEmpty()) return songIds
    val available = songIds.toSet()
    // Configured ids not in songIds are dropped. For example, songs [1,2,3,4] with order [3,9,1]
    // give [3,1,2,4].
    val preferred = config.orderedSongIds.filter(available::contains).distinct()
    return preferred + songIds.filterNot(preferred.toSet()::contains).distinct()
}

/**
 * Groups songs joined by custom or disabled transitions into fixed runs.
 * Runs whose songs all have a reliable tempo are chained by nearest BPM; other runs keep their place.
 */
internal fun suggestMixOrder(
    songIds: List<Long>,
    profiles: Map<Long, DjBeatProfile>,
    transitions: Map<String, MixTransitionSettings>
): List<Long> {
    if (songIds.size < 2) return songIds
    val runs = mutableListOf<MutableList<Long>>()
    songIds.forEachIndexed { index, id ->
        val manualLink = songIds.getOrNull(index - 1)?.let { transitions[mixPairKey(it, id)]?.mode }
            ?.let { it == MixTransitionMode.Custom || it == MixTransitionMode.Off } == true
        // The first song has no predecessor, so it always starts a run and runs.last() exists.
        if (manualLink) runs.last() += id else runs += mutableListOf(id)
    }
    val ordered = ArrayList<Long>(songIds.size)
    val unresolved = mutableListOf<List<Long>>()
    fun flushMovable() {
        if (unresolved.isEmpty()) return
        val first = unresolved.removeAt(0)
        ordered += first
        var head = first
        while (unresolved.isNotEmpty()) {
            // getValue cannot fail here because only runs whose profiles are present and reliable
            // reach unresolved.
            val headBpm = profiles.getValue(head.last()).bpm
            // Picks the nearest BPM greedily, and a tie goes to the earliest run.
            val nextIndex = unresolved.indices.minBy { abs(headBpm - profiles.getValue(unresolved[it].first()).bpm) }
            head = unresolved.removeAt(nextIndex)
            ordered += head
        }
    }
    for (run in runs) {
        if (run.any { !profiles[it].hasReliableTempo() }) {
            // Flushing first keeps movable runs from crossing past a fixed run.
            flushMovable()
            ordered += run
        } else {
            unresolved += run
        }
    }
    flushMovable()
    return ordered
}

/**
 * A missing profile counts as unreliable.
 */
private fun DjBeatProfile?.hasReliableTempo(): Boolean =
    this?.let { it.bpm.isFinite() && it.bpm in AutoDjPlanner.MIN_BPM..AutoDjPlanner.MAX_BPM && it.confidence.isFinite() && it.confidence in AutoDjPlanner.MIN_CONFIDENCE..1f } == true
