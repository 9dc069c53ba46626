/*
 * Shows a dialog for choosing how long the sleep timer runs, or for cancelling a running one.
 * remainingMs alone decides which mode the dialog is in. Every action button calls its callback
 * first and onDismiss second, so the dialog closes after any choice. The caller owns both the
 * timer and whether the dialog is shown.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Sleep-timer choices. A choice starts the timer, replacing a running one, and closes the dialog;
 * while a timer runs the dialog shows the time left and can cancel it.
 */
@Composable
fun SleepTimerDialog(
    remainingMs: Long,
    onStartSleepTimer: (Long) -> Unit,
    onCancelSleepTimer: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only a positive remaining time counts as a running timer, as on the timer button.
    val timerActive = remainingMs > 0L
    // There are six choices in minutes, and chunked(3) lays them out as two rows of three. A count
    // that is not a multiple of three leaves a shorter last row, whose buttons split that row's
    // width evenly.
    val minuteChoices = listOf(15, 30, 45, 60, 90, 120)

    // A tap outside the dialog or a back press goes to onDismiss only and leaves the timer as it
    // is.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 0.dp,
        title = { Text("Temporizador de apagado", color = MaterialTheme.colorScheme.onSurface) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The time left appears only while a timer runs; otherwise a prompt to choose is
                // shown.
                Text(
                    if (timerActive) {
                        "La música se pausará en ${formatDuration(remainingMs)}."
                    } else {
                        "Elige cuándo pausar la música."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Each chunk becomes one Row of equal-width buttons through weight(1f).
                minuteChoices.chunked(3).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // minutes * 60_000L is a Long product; for example, 90 becomes 5_400_000
                        // ms. The timer starts before the dialog closes.
                        row.forEach { minutes ->
                            OutlinedButton(
                                onClick = {
                                    onStartSleepTimer(minutes * 60_000L)
                                    onDismiss()
                                },
                                modifier = Modifier.weight(1f),
                            ) { SleepTimerButtonLabel("$minutes min")(this) }
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (timerActive) {
                // With a timer running, the confirm slot cancels the timer and then closes the
                // dialog.
                TextButton(
                    onClick = {
                        onCancelSleepTimer()
                        onDismiss()
                    },
                ) { SleepTimerButtonLabel("Desactivar")(this) }
            } else {
                // With no timer running, the confirm slot only closes the dialog.
                TextButton(onClick = onDismiss) { SleepTimerButtonLabel("Cerrar")(this) }
            }
        },
        dismissButton = if (timerActive) {
            { TextButton(onClick = onDismiss) { SleepTimerButtonLabel("Cerrar")(this) } }
        } else {
            // With no timer running there is no second button, so "Cerrar" does not appear twice.
            null
        },
    )
}
