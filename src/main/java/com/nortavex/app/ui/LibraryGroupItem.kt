/*
 * Renders one row of a lazy list of music groups: invoke looks up the group at the given index,
 * wraps its row in a box that animates item placement, and passes a selection callback that
 * reports that group.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class LibraryGroupItem(
    private val items: List<MusicGroup>,
    private val onSelectedGroupChange: (MusicGroup) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val group = items[index]
        Box(modifier = with(scope) { Modifier.animateItem() }, contentAlignment = Alignment.TopStart) {
            MusicGroupRow(
                group,
                remember(onSelectedGroupChange, group) { MusicGroupSelection(onSelectedGroupChange, group) }
            )
        }
    }
}

/**
 * Remembered per callback and group, so the same instance is reused across recompositions until
 * either changes, and a click always reports the group it was built for.
 */
private class MusicGroupSelection(
    private val onSelectedGroupChange: (MusicGroup) -> Unit,
    private val group: MusicGroup,
) : () -> Unit {
    override fun invoke() {
        onSelectedGroupChange(group)
    }
}
