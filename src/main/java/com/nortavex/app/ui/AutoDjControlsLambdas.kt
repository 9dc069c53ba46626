/*
 * Defines one fixed composable text label using the current Material theme's small label style and
 * tertiary color.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val autoDjBadge = @Composable {
    // Theme values are read at composition, so the label follows theme changes. maxLines = 1 keeps
    // it on one line.
    Text(
        "Auto DJ",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.tertiary,
        fontWeight = FontWeight.Black,
        maxLines = 1,
        modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
    )
}
