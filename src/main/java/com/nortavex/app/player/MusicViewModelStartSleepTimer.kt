/*
 * Counts down to an absolute end time and publishes the remaining milliseconds to the UI state
 * about once a second. When time runs out it stops any mix preview, pauses, saves the session and
 * records a finish event.
 */
package com.nortavex.app.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/** Reloj vivo del temporizador: actualiza el tiempo restante cada segundo y pausa al terminar. */
internal suspend fun CoroutineScope.runSleepTimer(model: MusicViewModel, endAtMs: Long) {
    while (isActive) {
        // Recomputed from the wall clock on each tick, so delay drift never accumulates; an end
        // time already past yields zero and finishes at once.
        val remaining = (endAtMs - System.currentTimeMillis()).coerceAtLeast(0L)
        model._uiState.update { it.copy(sleepRemainingMs = remaining) }
        if (remaining <= 0L) break
        delay(1_000L)
    }
    MusicService.stopMixPreview(reset = false)
    model.controller?.pause()
    model.savePlaybackSession()
    model._uiState.update {
        it.copy(
            sleepPauseAtEndRequested = false,
            sleepRemainingMs = 0L,
            sleepFinishEventAtMs = System.currentTimeMillis()
        )
    }
    model.sleepTimerJob = null
}
