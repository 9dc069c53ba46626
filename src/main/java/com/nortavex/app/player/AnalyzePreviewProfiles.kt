/*
 * Builds beat profiles for a preview transition from two media items' URIs, outgoing with tail =
 * true and incoming with tail = false, so either may be null.
 */
package com.nortavex.app.player

import androidx.media3.common.MediaItem

internal suspend fun MusicService.analyzePreviewProfiles(
    outgoingItem: MediaItem,
    outgoingDuration: Long,
    incomingItem: MediaItem,
    incomingDuration: Long,
): Pair<DjBeatProfile?, DjBeatProfile?> {
    // The !! throws if an item has no local configuration.
    val outgoing = beatAnalyzer.analyze(outgoingItem.localConfiguration!!.uri, outgoingDuration, tail = true)
    val incoming = beatAnalyzer.analyze(incomingItem.localConfiguration!!.uri, incomingDuration, tail = false)
    return outgoing to incoming
}
