/*
 * Renders one upcoming-song row of the queue's lazy list when called with the item scope, row
 * index, composer and change flags. It reads the song at the index and checks reorderState to see
 * whether this row is being dragged. It then builds modifiers for placement animation, stacking
 * order, drag drawing and drag gestures. The click, remove and move callbacks are each cached in
 * their own composer group and rebuilt only when their inputs change, and the result is passed to
 * QueueUpcomingSong. Each startReplaceGroup must be closed by endReplaceGroup in the same nesting
 * order, or the composer's remembered slots fall out of step.
 */
package com.nortavex.app.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex

import com.nortavex.app.data.Song

internal class QueueSongItem(
    private val items: List<Any?>,
    private val reorderState: QueueDragState,
    private val placementSpec: FiniteAnimationSpec<IntOffset>,
    private val orderedSongs: List<Any?>,
    private val listState: LazyListState,
    private val latestFinishDrag: State<Any?>,
    private val onPlaySong: (Song) -> Unit,
    private val pendingRemovalIdState: MutableState<Long?>,
    private val onMoveSong: (Song, Int) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Remembered values come back as Any?, so each one is cast back to its function type before
     * use.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changedFlags = changed
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        // Bits 2 and 4 (mask 6) carry itemScope's change state. If the caller left them unknown
        // (0), the composer is asked and sets 4 for changed or 2 for unchanged.
        if ((changedFlags and 6) == 0) {
            changedFlags = changedFlags or if (composer.changed(itemScope)) 4 else 2
        }
        // Mask 48 holds the same state for index, shifted three bits, so the values are 32 for
        // changed and 16 for unchanged.
        if ((changedFlags and 48) == 0) {
            changedFlags = changedFlags or if (composer.changed(index)) 32 else 16
        }
        // The row is skipped only when the masked flags equal 146, which means both arguments were
        // reported unchanged and the low bit is clear, and the composer also allows skipping.
        if ((changedFlags and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1091073711,
                changedFlags,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
            )
        }
        // Each entry is expected to be a Song, and any other type throws here.
        val song = items[index] as Song
        composer.startReplaceGroup(292980950)
        // A row counts as dragged only when some drag is active and its id matches this song's id,
        // so every row reads false when draggedSongId is null.
        val isDragging = reorderState.draggedSongId != null &&
            reorderState.draggedSongId == song.id
        // The dragged row gets no placement animation. Other rows animate moves with placementSpec
        // and have no fade in or fade out.
        val animatedItemModifier = if (isDragging) {
            Modifier
        } else {
            with(itemScope) {
                Modifier.animateItem(
                    fadeInSpec = null,
                    placementSpec = placementSpec,
                    fadeOutSpec = null
                )
            }
        }
        // A zIndex of 1 draws the dragged row above its siblings, which stay at 0.
        val zIndex = if (isDragging) 1.0f else 0.0f
        // Each callback is remembered in its own group and rebuilt only when its inputs change
        composer.startReplaceGroup(-1376004464)
        // The drawing block is rebuilt when the drag flag, list state, song instance or reorder
        // state changes. Otherwise the value stored in this slot on an earlier pass is reused, and
        // Composer.Empty marks the first composition.
        val dragLayerInvalid = composer.changed(isDragging) or composer.changed(listState) or
            composer.changedInstance(song) or composer.changed(reorderState)
        var dragLayer = composer.rememberedValue()
        if (dragLayerInvalid || dragLayer === Composer.Empty) {
            dragLayer = DragGraphicsLayer(isDragging, listState, reorderState, song)
            composer.updateRememberedValue(dragLayer)
        }
        composer.endReplaceGroup()
        val dragLayerModifier = animatedItemModifier.zIndex(zIndex).graphicsLayer(
            dragLayer as GraphicsLayerScope.() -> Unit
        )
        composer.startReplaceGroup(-1375988794)
        val dragGestureInvalid = composer.changed(reorderState) or composer.changedInstance(song) or
            composer.changed(listState) or composer.changed(latestFinishDrag)
        var dragGesture = composer.rememberedValue()
        if (dragGestureInvalid || dragGesture === Composer.Empty) {
            dragGesture = DragPointerInput(reorderState, song, listState, latestFinishDrag)
            composer.updateRememberedValue(dragGesture)
        }
        composer.endReplaceGroup()
        // The pointer input is keyed on reorderState and song.id, so its gesture coroutine
        // restarts when either of them changes.
        val dragHandleModifier = Modifier.pointerInput(
            reorderState,
            song.id,
            dragGesture as suspend PointerInputScope.() -> Unit
        )
        composer.startReplaceGroup(-1375950458)
        // The play callback is rebuilt only when onPlaySong or the song instance changes.
        val playOnClickInvalid = composer.changed(onPlaySong) or composer.changedInstance(song)
        var playOnClick = composer.rememberedValue()
        if (playOnClickInvalid || playOnClick === Composer.Empty) {
            playOnClick = PlayOnClick(onPlaySong, song)
            composer.updateRememberedValue(playOnClick)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(-1375948752)
        val onRemoveInvalid = composer.changed(pendingRemovalIdState) or composer.changedInstance(song)
        var onRemove = composer.rememberedValue()
        if (onRemoveInvalid || onRemove === Composer.Empty) {
            // Removing only stores this song's id in pendingRemovalIdState; nothing is taken out
            // of the list here.
            onRemove = { pendingRemovalIdState.value = song.id }
            composer.updateRememberedValue(onRemove)
        }
        composer.endReplaceGroup()
        // The outer group wraps the conditional, so switching between the null and non-null branch
        // does not shift the slots that later callbacks remember.
        composer.startReplaceGroup(-1375946715)
        val onMoveUp: (() -> Unit)?
        if (index > 0) {
            composer.startReplaceGroup(-1375946230)
            val onMoveUpInvalid = composer.changed(onMoveSong) or composer.changedInstance(song)
            var moveUp = composer.rememberedValue()
            if (onMoveUpInvalid || moveUp === Composer.Empty) {
                // A delta of -1 moves the song one place toward the front of the queue.
                moveUp = { onMoveSong(song, -1) }
                composer.updateRememberedValue(moveUp)
            }
            onMoveUp = moveUp as () -> Unit
            composer.endReplaceGroup()
        } else {
            onMoveUp = null
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(-1375943943)
        val onMoveDown: (() -> Unit)?
        if (index < orderedSongs.lastIndex) {
            composer.startReplaceGroup(-1375942807)
            val onMoveDownInvalid = composer.changed(onMoveSong) or composer.changedInstance(song)
            var moveDown = composer.rememberedValue()
            if (onMoveDownInvalid || moveDown === Composer.Empty) {
                // A delta of 1 moves the song one place toward the end of the queue.
                moveDown = { onMoveSong(song, 1) }
                composer.updateRememberedValue(moveDown)
            }
            onMoveDown = moveDown as () -> Unit
            composer.endReplaceGroup()
        } else {
            onMoveDown = null
        }
        composer.endReplaceGroup()
        // Masking with 112 keeps only the index's change bits (16, 32 or 64). Index is also the
        // second parameter here, so its known state carries over, while song's slot starts
        // unknown.
        QueueUpcomingSong(
            song = song,
            index = index,
            queueSize = orderedSongs.size,
            isDragging = isDragging,
            dragOffsetLayer = dragLayerModifier,
            dragGesture = dragHandleModifier,
            onPlaySong = playOnClick as () -> Unit,
            onRemove = onRemove as () -> Unit,
            onMoveUp = onMoveUp,
            onMoveDown = onMoveDown,
            composer = composer,
            changed = changedFlags and 112
        )
        // Closes the group opened right after the song was read.
        composer.endReplaceGroup()
        // Tracing ends only when a trace is running, which matches the condition on the start
        // call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
