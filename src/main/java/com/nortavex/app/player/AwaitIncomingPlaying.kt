/*
 * Polls every 10 ms until the incoming player is playing; returns false once the auto context
 * lapses, playWhenReady drops or the player errors.
 */
package com.nortavex.app.player

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun MusicService.awaitIncomingPlaying(
    incoming: ExoPlayer,
    outgoing: ExoPlayer,
    currentId: String,
    generation: Long,
): Boolean {
    while (!incoming.isPlaying) {
        if (
            !isAutoContext(outgoing, currentId, generation) ||
            !incoming.playWhenReady ||
            incoming.playerError != null
        ) return false
        delay(10)
    }
    return true
}
