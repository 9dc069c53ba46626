/*
 * Renders a settings line that acts as one button: a caller-supplied indicator, then a title, a
 * description and an action caption in the primary colour. A tap anywhere on the row calls
 * onClick. Role.Button makes accessibility services announce the row as a button. The row keeps no
 * state of its own.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A row that runs [onClick] when tapped anywhere; [actionText] says what the tap does and
 * [indicator] is drawn before the texts.
 */
@Composable
internal fun SettingsRow(
    title: String,
    text: String,
    actionText: String,
    onClick: () -> Unit,
    indicator: @Composable () -> Unit,
) {
    // clickable comes before heightIn and padding, so the touch target and its ripple cover the
    // whole padded row of at least 64dp, not just the texts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .heightIn(min = 64.dp)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The indicator gets no size or modifier from here, so its own content sets its width. The
        // Row's 12dp spacing keeps it apart from the texts.
        indicator()
        // weight(1f) gives the texts all the width the indicator leaves, so long descriptions wrap
        // instead of widening the row.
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
            // The caption is plain text with no handler of its own; taps on it reach the row's
            // clickable like any other point.
            Text(
                actionText,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
