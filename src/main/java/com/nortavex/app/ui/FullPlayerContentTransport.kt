/*
 * Packs the play state, playback mode, play-button colour and five control callbacks into an
 * invokable composable slot that renders FullPlayerTransport. The slot can be built ahead of time
 * and invoked later inside a layout.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.nortavex.app.player.PlaybackMode

internal class FullPlayerContentTransport(
    private val isPlaying: Boolean,
    private val playbackMode: PlaybackMode,
    private val playButtonColor: Color,
    private val highPerformanceMode: Boolean,
    private val playPauseScale: Float,
    private val onTogglePlayPause: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit,
    private val onToggleShuffle: () -> Unit,
    private val onCycleRepeat: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // In high-performance mode playPauseScale is replaced by 1f, so a scale of 0.9f becomes
        // 1f. The flag itself is not forwarded, and the callbacks pass through unchanged.
        FullPlayerTransport(
            isPlaying = isPlaying,
            playbackMode = playbackMode,
            playButtonColor = playButtonColor,
            playPauseScale = if (highPerformanceMode) 1f else playPauseScale,
            onTogglePlayPause = onTogglePlayPause,
            onPrevious = onPrevious,
            onNext = onNext,
            onToggleShuffle = onToggleShuffle,
            onCycleRepeat = onCycleRepeat,
        )
    }
}
