/*
 * Wraps the full player's auxiliary-action arguments in an object that can be invoked as a
 * composable lambda, so it can be passed around as a slot and rendered later.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class FullPlayerContentAuxiliary(
    private val djStatusLabel: String,
    private val timerRemainingMs: Long,
    private val mutedText: Color,
    private val onShowSleepTimer: () -> Unit,
    private val onShowQueue: () -> Unit,
    private val addToPlaylist: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Forwards all six fields unchanged; nothing is computed here.
        FullPlayerAuxiliaryActions(
            djStatusLabel = djStatusLabel,
            timerRemainingMs = timerRemainingMs,
            mutedText = mutedText,
            onShowSleepTimer = onShowSleepTimer,
            onShowQueue = onShowQueue,
            addToPlaylist = addToPlaylist,
        )
    }
}
