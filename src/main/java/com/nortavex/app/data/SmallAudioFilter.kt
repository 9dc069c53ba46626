package com.nortavex.app.data

const val SMALL_AUDIO_MAX_DURATION_MS = 30_000L
const val SMALL_AUDIO_MAX_SIZE_BYTES = 1024L * 1024L

/**
 * With the filter on, a song under 30 s or under 1 MB is left out.
 */
fun Song.isIncludedBySmallAudioFilter(excludeSmallAudios: Boolean): Boolean =
    !excludeSmallAudios || (durationMs >= SMALL_AUDIO_MAX_DURATION_MS && sizeBytes >= SMALL_AUDIO_MAX_SIZE_BYTES)
