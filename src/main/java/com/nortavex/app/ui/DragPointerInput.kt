package com.nortavex.app.ui

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

import com.nortavex.app.data.Song

/**
 * Long-press drag of one queue row: the press starts the drag, each move drags the row, and the
 * release runs the latest finish action held in latestFinishDrag, so it finishes against
 * the current queue. An interrupted gesture cancels the drag.
 */
internal class DragPointerInput(
    private val reorderState: QueueDragState,
    private val song: Song,
    private val listState: LazyListState,
    private val latestFinishDrag: State<Any?>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGesturesAfterLongPress(
            onDragStart = { reorderState.start(song.id, listState) },
            onDragEnd = {
                @Suppress("UNCHECKED_CAST")
                (latestFinishDrag.value as? () -> Unit)?.invoke()
            },
            onDragCancel = { reorderState.cancel() },
            onDrag = { change, dragAmount ->
                change.consume()
                // Another row's drag may be running, started by a second finger.
                if (reorderState.draggedSongId == song.id) {
                    reorderState.dragBy(dragAmount.y, listState)
                }
            },
        )
    }
}
