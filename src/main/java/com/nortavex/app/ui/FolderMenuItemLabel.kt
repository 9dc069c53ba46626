/*
 * Draws a folder's menu label as its name followed by its song count in parentheses, for example
 * "Rock (12)", on one line cut with an ellipsis.
 */
package com.nortavex.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.nortavex.app.data.MusicFolder

internal class FolderMenuItemLabel(
    private val folder: MusicFolder
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "${folder.name} (${folder.songCount})",
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
