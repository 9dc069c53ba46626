/*
 * Shows the web panel's title, a description chosen by isRunning, and optional address and error
 * lines, next to a single button. Only isRunning picks the description and the button. The address
 * and error are drawn whenever they are non-null, whatever isRunning says. The button only calls
 * onStart or onStop, so it flips only once the caller passes in a new state.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.WebPanelServerState

/**
 * The web panel's state (running or not, its address and the last error) with a button that
 * starts it when stopped and stops it when running.
 */
@Composable
internal fun WebPanelSetting(
    state: WebPanelServerState,
    onStart: () -> Unit,
    onStop: () -> Unit,
) {
    // The minimum height of 64 dp keeps the row steady when only the title and description are
    // shown.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the texts the width left over after the button, so a long address or
        // error wraps rather than squeezing the button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text("Panel web", style = MaterialTheme.typography.bodyLarge)
            Text(
                if (state.isRunning) {
                    "Panel web activo. Ábrelo desde el navegador de otro dispositivo de la misma red."
                } else {
                    "Controla la música desde el navegador de otro dispositivo de la misma red."
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The address is in the primary color and larger than the description, which sets it
            // apart as the thing to open.
            state.address?.let { address ->
                Text(
                    address,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            // The error stays visible in either state, next to a running panel too, until the
            // caller clears it.
            state.error?.let { error ->
                Text(
                    error,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        if (state.isRunning) {
            // The outlined style makes stopping less prominent than the filled Iniciar button.
            OutlinedButton(onClick = onStop) { Text("Detener") }
        } else {
            Button(onClick = onStart) { Text("Iniciar") }
        }
    }
}
