/*
 * Shows a text button that drops down every SortMode entry and keeps only whether that menu is
 * open. Picking an entry closes the menu and then reports the mode; dismissing closes it with no
 * change.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.SortMode

/**
 * A button (its label is content) that opens the list of sort modes. Picking one passes it to
 * onSortModeChange; the radio marks selectedMode.
 */
@Composable
fun SortMenu(
    selectedMode: SortMode,
    onSortModeChange: (SortMode) -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The chosen mode is not kept here; the caller must pass it back as selectedMode for the radio
    // to move.
    var expanded by remember { mutableStateOf(false) }
    // The Box anchors the dropdown to the button's position.
    Box {
        TextButton(
            onClick = { expanded = true },
            contentPadding = PaddingValues(horizontal = 8.dp),
            content = content,
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Lists every entry in declaration order; the radio has no onClick, so the whole row
            // takes the tap.
            SortMode.entries.forEach { mode ->
                DropdownMenuItem(
                    text = { Text(mode.label) },
                    onClick = {
                        expanded = false
                        onSortModeChange(mode)
                    },
                    trailingIcon = { RadioButton(selected = selectedMode == mode, onClick = null) },
                )
            }
        }
    }
}
