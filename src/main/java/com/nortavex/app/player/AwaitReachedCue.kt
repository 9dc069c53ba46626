/*
 * Polls every 10 ms until the incoming player's position reaches the plan's incoming start cue,
 * giving up with false when the auto context lapses, playWhenReady drops, the player errors or the
 * remaining start budget hits zero.
 */
package com.nortavex.app.player

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun MusicService.awaitReachedCue(
    incoming: ExoPlayer,
    plan: AutoDjPlan,
    outgoing: ExoPlayer,
    currentId: String,
    generation: Long,
): Boolean {
    while (incoming.currentPosition < plan.incomingStartPositionMs) {
        if (
            !isAutoContext(outgoing, currentId, generation) ||
            !incoming.playWhenReady ||
            incoming.playerError != null ||
            remainingStartBudget(outgoing, plan) <= 0L
        ) return false
        delay(10)
    }
    return true
}
