/*
 * Polls every 20 ms until the player is ready and returns its duration, or null if it errors or
 * ends first.
 */
package com.nortavex.app.player

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun ExoPlayer.awaitPreparedDuration(): Long? {
    while (playbackState != Player.STATE_READY) {
        if (playerError != null || playbackState == Player.STATE_ENDED) return null
        delay(20)
    }
    // An unknown (negative C.TIME_UNSET) or zero duration also gives null.
    return duration.takeIf { it > 0 }
}
