package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Shows the title and the selected option's title; a tap opens a dialog with one radio row per
 * option, and picking one reports its value and closes the dialog.
 */
@Composable
internal fun <T> SettingsChoiceRow(
    title: String,
    selectedValue: T,
    options: List<SettingsOption<T>>,
    onSelected: (T) -> Unit,
) {
    val showOptions = remember { mutableStateOf(false) }
    val selectedOption = options.firstOrNull { it.value == selectedValue }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button) { showOptions.value = true }
            .heightIn(min = 64.dp)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        if (selectedOption != null) {
            Text(
                selectedOption.title,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }

    if (showOptions.value) {
        // The rows only know the values as Any?; every value comes from options, so it is a T.
        val onSelect: (Any?) -> Unit = { value ->
            @Suppress("UNCHECKED_CAST")
            onSelected(value as T)
        }
        val itemContent = SettingsChoiceItemContent(options, selectedValue, onSelect, showOptions)
        AlertDialog(
            onDismissRequest = { showOptions.value = false },
            title = { Text(title) },
            text = {
                LazyColumn {
                    // The string form keeps the key saveable; null ("all") becomes "null".
                    menuItems(key = { option -> option.value.toString() }, items = options) { index ->
                        with(itemContent) { Content(index) }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showOptions.value = false }) { Text("Cancelar") }
            },
        )
    }
}
