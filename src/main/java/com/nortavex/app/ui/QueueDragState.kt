package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

/** Tracks a single queue row dragged within a LazyColumn and previews the resulting order. */
internal class QueueDragState(private val sourceIds: List<Long>) {
    private var session: QueueReorderSession? = null

    var orderedIds by mutableStateOf(sourceIds)
        private set

    var draggedSongId by mutableStateOf<Long?>(null)
        private set

    var draggedTop by mutableFloatStateOf(0f)
        private set

    var draggedHeight by mutableIntStateOf(0)
        private set

    var awaitingMove by mutableStateOf(false)
        private set

    /** Top of the dragged row where the list last laid it out, in the same coordinates as draggedTop. */
    var liveDraggedTop by mutableFloatStateOf(0f)
        private set

    /** The dragged row's index in the previewed order, or -1 when no row is dragged. */
    val liveDraggedIndex: Int
        get() = draggedSongId?.let { orderedIds.indexOf(it) } ?: -1

    // Rows this drag has moved off their source place at some point. They keep animating, also on
    // their way back.
    private var displacedIds by mutableStateOf(emptySet<Long>())

    fun start(songId: Long, listState: LazyListState): Boolean {
        // Only one drag at a time. A finished drop blocks new drags until reconcilePendingMove
        // clears it.
        if (awaitingMove || draggedSongId != null || songId !in sourceIds) return false
        val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == songId } ?: return false
        session = QueueReorderSession(sourceIds, songId)
        draggedSongId = songId
        draggedTop = item.offset.toFloat()
        draggedHeight = item.size
        liveDraggedTop = draggedTop
        displacedIds = emptySet()
        return true
    }

    fun dragBy(distance: Float, listState: LazyListState) {
        if (draggedSongId == null) return
        val viewport = listState.layoutInfo
        // Keeps the row inside the viewport. maxOf covers a row taller than the viewport.
        draggedTop = (draggedTop + distance).coerceIn(
            viewport.viewportStartOffset.toFloat(),
            maxOf(
                viewport.viewportEndOffset - draggedHeight,
                viewport.viewportStartOffset,
            ).toFloat(),
        )
        findTarget(listState, distance)
    }

    /** A drag step from the pointer: dragBy, noting every row the new preview order shifts. */
    fun move(deltaY: Float, listState: LazyListState) {
        if (draggedSongId == null) return
        // Rows shifted by an auto-scroll step since the last move are noted as well.
        markDisplaced()
        dragBy(deltaY, listState)
        markDisplaced()
    }

    /**
     * Records where the list laid out a row. Only the dragged row's position is kept; the offset
     * is taken relative to the viewport start, as LazyListItemInfo.offset is.
     */
    fun register(songId: Long, coordinates: LayoutCoordinates, listState: LazyListState) {
        if (songId != draggedSongId || !coordinates.isAttached) return
        liveDraggedTop = coordinates.positionInParent().y + listState.layoutInfo.viewportStartOffset
    }

    /** True only for the dragged row's own index, while a drag runs, so its shift may be drawn. */
    fun isDraggedRowIndex(index: Int): Boolean =
        draggedSongId != null && orderedIds.getOrNull(index) == draggedSongId

    /** Whether the drag moves this row, now or earlier in the same drag; those rows animate. */
    fun isDisplacedByDrag(songId: Long): Boolean =
        songId != draggedSongId &&
            (songId in displacedIds || orderedIds.indexOf(songId) != sourceIds.indexOf(songId))

    private fun markDisplaced() {
        val moved = orderedIds.filterIndexed { index, id -> sourceIds.getOrNull(index) != id }
        if (!displacedIds.containsAll(moved)) displacedIds = displacedIds + moved
    }

    fun findTarget(listState: LazyListState, direction: Float) {
        val active = session ?: return
        val sourceIndex = orderedIds.indexOf(active.songId)
        val draggedCenter = draggedTop + draggedHeight / 2f
        val targets = listState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
            val id = item.key as? Long ?: return@mapNotNull null
            if (id == active.songId) return@mapNotNull null
            val index = orderedIds.indexOf(id)
            val center = item.offset + item.size / 2f
            // A row counts only if it lies on the drag side and the dragged center has passed its
            // center. The farthest one wins, so a fast drag can skip several rows.
            val crossesTarget = if (direction > 0f) {
                index > sourceIndex && draggedCenter >= center
            } else {
                // Starting at 0 drops keys missing from orderedIds, which indexOf reports as -1.
                index in 0 until sourceIndex && draggedCenter <= center
            }
            index.takeIf { crossesTarget }
        }
        val target = if (direction > 0f) targets.maxOrNull() else targets.minOrNull()
        if (target != null && active.moveTo(target)) {
            val firstVisible = listState.firstVisibleItemIndex
            val firstScroll = listState.firstVisibleItemScrollOffset
            orderedIds = active.orderedIds
            // Keeps the list at the same index and offset when the moved row is or becomes the
            // first visible one.
            if (sourceIndex == firstVisible || target == firstVisible) {
                listState.requestScrollToItem(firstVisible, firstScroll)
            }
        }
    }

    fun finish(latestUpcomingIds: List<Long>): QueueDrop? {
        val result = session?.drop(latestUpcomingIds)
        draggedSongId = null
        session = null
        // The preview order stays until the queue update arrives.
        awaitingMove = result != null
        // Without a drop, the preview returns to the source order.
        if (result == null) orderedIds = sourceIds
        return result
    }

    fun cancel() {
        draggedSongId = null
        session = null
        orderedIds = sourceIds
    }

    fun reconcilePendingMove() {
        awaitingMove = false
        orderedIds = sourceIds
    }
}
