/*
 * Builds one row of a lazy hidden-folders list from an index: it reads the folder at that index,
 * ticks its checkbox when the folder's path is in hiddenFolderPaths, and routes taps through a
 * remembered HiddenFolderToggle to onHiddenFolderChange. The class keeps no mutable state, so a
 * new checked state shows only after the caller passes an updated hiddenFolderPaths set.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.MusicFolder

/**
 * Content of a single row in the hidden-folders list: a checkbox that is
 * ticked when the folder is hidden, with the folder's name, song count and path.
 */
class HiddenFoldersItemContent(
    internal val items: List<MusicFolder>,
    internal val hiddenFolderPaths: Set<String>,
    internal val onHiddenFolderChange: (path: String, hidden: Boolean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, since items[index] throws for any other value.
        val folder = items[index]
        // Membership is by exact path string, so a folder is ticked only when its path matches a
        // stored entry exactly.
        val hidden = folder.path in hiddenFolderPaths
        // Kept across recompositions until the callback or folder changes.
        val onHiddenChange = remember(onHiddenFolderChange, folder) {
            // The toggle reports the folder's path with the new value, so ticking an unhidden row
            // calls onHiddenFolderChange(path, true).
            HiddenFolderToggle(onHiddenFolderChange, folder)
        }
        // toggleable makes the whole row the tap target with the checkbox role, and heightIn keeps
        // the row at least 64 dp tall even when both text lines are short.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = hidden,
                    role = Role.Checkbox,
                    onValueChange = onHiddenChange
                )
                .heightIn(min = 64.dp)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With onCheckedChange null the checkbox only shows the state, so each tap is handled
            // once, by the row's toggleable.
            Checkbox(checked = hidden, onCheckedChange = null)
            // weight(1f) gives the text column all the width left after the checkbox and the 12 dp
            // gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(folder.name, style = MaterialTheme.typography.bodyLarge)
                // The label and the path are joined with a middle dot, and a long path is cut to
                // two lines with an ellipsis.
                Text(
                    songCountLabel(folder.songCount) + " · " + folder.path,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
