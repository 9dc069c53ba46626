/*
 * Builds the Auto DJ beat profile pair: the current track analyzed with tail = true, the next with
 * tail = false, outgoing first.
 */
package com.nortavex.app.player

import android.net.Uri

internal suspend fun MusicService.analyzeAutoDjProfiles(
    currentUri: Uri,
    durationMs: Long,
    nextUri: Uri,
    nextDurationMs: Long,
): Pair<DjBeatProfile?, DjBeatProfile?> {
    val outgoing = beatAnalyzer.analyze(currentUri, durationMs, tail = true)
    val incoming = beatAnalyzer.analyze(nextUri, nextDurationMs, tail = false)
    return outgoing to incoming
}
