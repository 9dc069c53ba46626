package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.nortavex.app.data.Song

/**
 * The upcoming-queue row in explicit-Composer form, as QueueSongItem calls it with its composer: draws the
 * row of PlaybackQueueSheet with the dragged row highlighted, the drag layer as the row modifier
 * and the drag gesture on the handle.
 */
internal fun QueueUpcomingSong(
    song: Song,
    index: Int,
    queueSize: Int,
    isDragging: Boolean,
    dragOffsetLayer: Modifier,
    dragGesture: Modifier,
    onPlaySong: () -> Unit,
    onRemove: () -> Unit,
    onMoveUp: (() -> Unit)?,
    onMoveDown: (() -> Unit)?,
    composer: Composer,
    changed: Int,
) {
    val restartComposer = composer.startRestartGroup(-1806482719)
    val body: @Composable () -> Unit = {
        QueueUpcomingSong(
            song = song,
            index = index,
            total = queueSize,
            highlighted = isDragging,
            modifier = dragOffsetLayer,
            dragModifier = dragGesture,
            onClick = onPlaySong,
            onRemove = onRemove,
            onMoveUp = onMoveUp,
            onMoveDown = onMoveDown,
        )
    }
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(restartComposer, 0)
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, _ ->
        QueueUpcomingSong(
            song, index, queueSize, isDragging, dragOffsetLayer, dragGesture, onPlaySong,
            onRemove, onMoveUp, onMoveDown, scopeComposer, changed or 1,
        )
    }
}
