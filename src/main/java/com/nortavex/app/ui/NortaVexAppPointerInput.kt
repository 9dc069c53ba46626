package com.nortavex.app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

/** Consumes every pointer event, so touches never reach the content below. */
internal suspend fun PointerInputScope.consumePointerEvents() {
    awaitPointerEventScope {
        // Runs until cancelled; consuming each event stops content below from reacting.
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
