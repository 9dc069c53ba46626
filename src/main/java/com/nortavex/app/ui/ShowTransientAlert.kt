package com.nortavex.app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicLong

private val nextTransientAlertId = AtomicLong()

/**
 * Replaces any pending alert. Each alert gets a fresh id, so posting the same message twice still
 * changes the state.
 */
internal fun showTransientAlert(
    state: MutableState<TransientAlert?>,
    message: String,
    actionLabel: String? = null,
    action: (() -> Unit)? = null,
) {
    state.value = TransientAlert(
        id = nextTransientAlertId.incrementAndGet(),
        message = message,
        actionLabel = actionLabel,
        action = action,
    )
}
