/*
 * Renders one settings line for a permission: a status chip, a title, an explanation and a caption
 * that states whether the permission is granted. The row holds no state. It follows the isGranted
 * value the caller passes in, and it reports only button taps, through onAction. After a
 * permission request the row keeps its old look until the caller recomposes it with a new
 * isGranted.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A permission's state with a green or amber chip; the action button shows only while the
 * permission is missing.
 */
@Composable
internal fun SettingsPermissionRow(
    title: String,
    text: String,
    isGranted: Boolean,
    actionText: String,
    onAction: () -> Unit,
) {
    // The Row has no clickable, so only the button reacts to taps. The 64dp minimum and 12dp
    // vertical padding match SettingsRow and SettingsToggleRow, so mixed rows line up.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The colour is picked from isGranted alone: the first literal when granted, the second
        // otherwise.
        ColorChip(if (isGranted) Color(0xFF22C55E) else Color(0xFFF59E0B))
        // weight(1f) measures the texts after the chip and the optional button. Long text
        // therefore wraps inside the leftover width and does not push the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            Text(
                text,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The state is also given in words, so colour is not its only sign. The caption takes
            // the primary colour only when the permission is granted.
            Text(
                if (isGranted) "Permiso concedido" else "Sin permiso",
                style = MaterialTheme.typography.labelMedium,
                color = if (isGranted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Once the permission is granted the button is removed, not disabled, and the weighted
        // Column takes the freed width.
        if (!isGranted) {
            FilledTonalButton(onClick = onAction) { Text(actionText) }
        }
    }
}
