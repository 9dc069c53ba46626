package com.nortavex.app.player

/**
 * How much silence closes a track, measured over its analyzed tail; trailingSilenceMs counts from
 * the last audible 10 ms window to the track's end.
 */
data class DjSilenceProfile(
    val trailingSilenceMs: Long,
    val analyzedStartMs: Long,
    val analyzedEndMs: Long,
) {
    /**
     * Where the audio of a track of durationMs stops being audible; a tail that is silent from its
     * analyzed start gives that start, and an end at or before 0 gives null.
     */
    fun audibleEndMs(durationMs: Long): Long? =
        (durationMs - trailingSilenceMs).takeIf { it > 0L }
}
