/*
 * Renders the given sleep-timer label string as plain Material3 Text inside a button's row.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SleepTimerButtonLabel(private val label: String) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Text(text = label)
    }
}
