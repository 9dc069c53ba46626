/*
 * Keeps a remembered expanded flag. The button sets it, and each item clears it before reporting
 * its choice, so a pick always closes the menu. The radios only show the selection: with onClick =
 * null, the row is the only tap target.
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
import com.nortavex.app.data.MusicFolder

/**
 * A button (its label is content) that opens the folder list. "Todas las carpetas" comes first and
 * passes null to onFolderChange; each folder after it passes its path. The radio marks
 * selectedFolderPath, where null is all folders.
 */
@Composable
fun FolderMenu(
    folders: List<MusicFolder>,
    selectedFolderPath: String?,
    onFolderChange: (String?) -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Plain remember, so an open menu closes again if the activity is recreated.
    var expanded by remember { mutableStateOf(false) }
    // The Box makes the button the dropdown's anchor.
    Box {
        TextButton(
            onClick = { expanded = true },
            contentPadding = PaddingValues(horizontal = 8.dp),
            content = content,
        )
        // A tap outside or a back press only closes the menu, and the folder stays as it was.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            DropdownMenuItem(
                text = { Text("Todas las carpetas") },
                onClick = {
                    expanded = false
                    onFolderChange(null)
                },
                trailingIcon = { RadioButton(selected = selectedFolderPath == null, onClick = null) },
            )
            // Radios compare paths by equality, so a selectedFolderPath that matches none of
            // folders marks no row at all.
            folders.forEach { folder ->
                DropdownMenuItem(
                    text = { FolderMenuItemLabel(folder)() },
                    onClick = {
                        expanded = false
                        onFolderChange(folder.path)
                    },
                    trailingIcon = { RadioButton(selected = selectedFolderPath == folder.path, onClick = null) },
                )
            }
        }
    }
}
