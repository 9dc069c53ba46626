/*
 * Gives the audible end from the track's silence tail profile, or null without one.
 */
package com.nortavex.app.player

import android.net.Uri

internal suspend fun MusicService.audibleEnd(currentUri: Uri, durationMs: Long): Long? =
    silenceAnalyzer.tailProfile(currentUri, durationMs)?.audibleEndMs(durationMs)
