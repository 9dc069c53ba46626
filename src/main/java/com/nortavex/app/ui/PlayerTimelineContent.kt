/*
 * Draws the player timeline for one song by passing its id, the progress flow, the seek callback
 * and three colors straight to PlayerTimeline. The flow is handed on and not read here, so
 * collecting progress updates is left to PlayerTimeline.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.StateFlow

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackProgressState

internal class PlayerTimelineContent(
    private val song: Song,
    private val playbackProgressState: StateFlow<PlaybackProgressState>,
    private val onSeek: (Long) -> Unit,
    private val primaryText: Color,
    private val timelineInactive: Color,
    private val mutedText: Color
) {
    @Composable
    operator fun invoke() {
        PlayerTimeline(
            songId = song.id,
            playbackProgressState = playbackProgressState,
            onSeek = onSeek,
            primaryText = primaryText,
            timelineInactive = timelineInactive,
            mutedText = mutedText
        )
    }
}
