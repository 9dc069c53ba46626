package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.nortavex.app.player.PlaybackProgressState
import kotlinx.coroutines.flow.StateFlow

/**
 * Seek bar of the full player with the elapsed and total time below it. It collects the progress
 * itself; while the thumb is dragged it shows the dragged position and seeks once on release.
 */
@Composable
fun PlayerTimeline(
    songId: Long,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    onSeek: (Long) -> Unit,
    primaryText: Color,
    timelineInactive: Color,
    mutedText: Color,
) {
    val progress by playbackProgressState.collectAsStateWithLifecycle()
    // A new song drops any drag still held for the previous one.
    var draggedPositionMs by remember(songId) { mutableStateOf<Float?>(null) }
    val durationMs = progress.durationMs.coerceAtLeast(0L)
    // An unknown duration leaves nothing to seek within, so the bar is disabled and empty.
    val seekable = durationMs > 0L
    val positionMs = draggedPositionMs
        ?: progress.positionMs.coerceIn(0L, durationMs).toFloat()
    // Whole seconds, so the elapsed time does not run a second ahead of the position.
    val positionLabel = formatDuration(positionMs.toLong() / 1_000L * 1_000L)
    val durationLabel = formatDuration(durationMs / 1_000L * 1_000L)

    Column(modifier = Modifier.fillMaxWidth()) {
        Slider(
            value = if (seekable) positionMs else 0f,
            onValueChange = { draggedPositionMs = it },
            onValueChangeFinished = {
                draggedPositionMs?.let { onSeek(it.toLong()) }
                draggedPositionMs = null
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .semantics {
                    contentDescription = "Posición de la canción"
                    stateDescription = "$positionLabel de $durationLabel"
                },
            enabled = seekable,
            valueRange = 0f..(if (seekable) durationMs.toFloat() else 1f),
            colors = SliderDefaults.colors(
                thumbColor = primaryText,
                activeTrackColor = primaryText,
                inactiveTrackColor = timelineInactive,
                disabledThumbColor = timelineInactive,
                disabledActiveTrackColor = timelineInactive,
                disabledInactiveTrackColor = timelineInactive,
            ),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = positionLabel, color = mutedText, fontSize = 11.sp, lineHeight = 16.sp, maxLines = 1)
            Text(text = durationLabel, color = mutedText, fontSize = 11.sp, lineHeight = 16.sp, maxLines = 1)
        }
    }
}
