/*
 * Lets the user choose which music folders to hide. A summary row counts the hidden folders, and a
 * tap on it sets a local flag that opens a dialog listing allFolders. The dialog's lazy list takes
 * three per-index helpers over the same list: HiddenFoldersItemKey keys each row by folder path,
 * HiddenFoldersContentType with the default gives no row a content type, and
 * HiddenFoldersItemContent supplies each row's content from the folders, the hidden set and the
 * callback. The hidden set is owned by the caller and only read here, so ticks change only after
 * the caller passes in a new set.
 */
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.MusicFolder

/**
 * Shows how many folders are hidden; a tap opens a dialog with one checkbox row per folder, ticked
 * when the folder is hidden. Each tap reports at once through onHiddenFolderChange.
 */
@Composable
internal fun HiddenFoldersSetting(
    allFolders: List<MusicFolder>,
    hiddenFolderPaths: Set<String>,
    onHiddenFolderChange: (String, Boolean) -> Unit,
) {
    // Visibility is held with remember, not rememberSaveable, so it survives recomposition but is
    // lost on a configuration change.
    var showFolders by remember { mutableStateOf(false) }
    // Counts only folders present in allFolders, so a hidden path with no matching folder adds
    // nothing: with folders A and B and hidden paths {B, X}, the count is 1.
    val hiddenCount = allFolders.count { it.path in hiddenFolderPaths }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button) { showFolders = true }
            .heightIn(min = 64.dp)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("Carpetas ocultas", style = MaterialTheme.typography.bodyLarge)
        Text(
            when (hiddenCount) {
                // Zero, one and more each get their own text for singular and plural; with 3
                // hidden folders the plural branch reads "3 carpetas ocultas: ...".
                0 -> "Ninguna carpeta oculta."
                1 -> "1 carpeta oculta: sus canciones no aparecen en la app."
                else -> "$hiddenCount carpetas ocultas: sus canciones no aparecen en la app."
            },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    // The dialog is composed only while the flag is set. Dismissing and the confirm button both
    // clear it, and there is no cancel, since each tick was already reported.
    if (showFolders) {
        // Built again on each recomposition of this block, so the rows always carry the current
        // hidden set and callback.
        val itemContent = HiddenFoldersItemContent(allFolders, hiddenFolderPaths, onHiddenFolderChange)
        AlertDialog(
            onDismissRequest = { showFolders = false },
            title = { Text("Carpetas ocultas") },
            text = {
                LazyColumn {
                    // Keys are folder paths, so paths must be unique in allFolders because the
                    // lazy list rejects duplicate keys.
                    items(
                        count = allFolders.size,
                        key = HiddenFoldersItemKey({ folder: MusicFolder -> folder.path }, allFolders),
                        contentType = HiddenFoldersContentType(HiddenFoldersDefaultContentType, allFolders),
                    ) { index ->
                        itemContent(this, index)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showFolders = false }) { Text("Listo") }
            },
        )
    }
}
