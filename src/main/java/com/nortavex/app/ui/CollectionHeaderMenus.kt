/*
 * Draws a folder menu followed by a sort menu in a row, feeding both from one PlayerUiState
 * snapshot and routing choices to the supplied callbacks.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode

internal class CollectionHeaderMenus(
    private val uiState: PlayerUiState,
    private val onFolderChange: (String?) -> Unit,
    private val onSortModeChange: (SortMode) -> Unit,
    private val selectedFolderName: String?,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Each menu's content lambda builds its content class and calls it with the lambda's own
        // receiver, so labels render in the scope the menu provides.
        FolderMenu(
            folders = uiState.folders,
            selectedFolderPath = uiState.selectedFolderPath,
            onFolderChange = onFolderChange,
            content = { FolderMenuContent(selectedFolderName = selectedFolderName)(this) },
        )
        SortMenu(
            selectedMode = uiState.sortMode,
            onSortModeChange = onSortModeChange,
            content = { SortMenuContent(uiState = uiState)(this) },
        )
    }
}
