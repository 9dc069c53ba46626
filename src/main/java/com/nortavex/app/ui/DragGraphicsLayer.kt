package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.GraphicsLayerScope

import com.nortavex.app.data.Song

/**
 * Draws a dragged queue row at the dragged position and slightly lifted. The shift is measured
 * from where the list lays the row out now, so it follows the finger while the order previews.
 */
internal class DragGraphicsLayer(
    private val isDragging: Boolean,
    private val listState: LazyListState,
    private val reorderState: QueueDragState,
    private val song: Song,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        if (!isDragging) return
        // A row the list has not laid out has no offset to measure from, so it stays unshifted.
        val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == song.id } ?: return
        scope.translationY = reorderState.draggedTop - item.offset
        scope.scaleX = 1.03f
        scope.scaleY = 1.03f
        scope.shadowElevation = 16f
    }
}
