/*
 * Places the library settings inside a SettingsGroup titled "Biblioteca" so they form a single
 * lazy list item.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.nortavex.app.data.MusicFolder

@Composable
internal fun LazyItemScope.SettingsLibrarySection(
    defaultFolderPath: String?,
    folders: List<MusicFolder>,
    onDefaultFolderChange: (String?) -> Unit,
    allFolders: List<MusicFolder>,
    hiddenFolderPaths: Set<String>,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    excludeSmallAudios: Boolean,
    onExcludeSmallAudiosChange: (Boolean) -> Unit
) {
    SettingsGroup(title = "Biblioteca") {
        // The arguments are positional and must follow SettingsLibraryContent's parameter order.
        // Folders and allFolders have the same type, so swapping them would still compile.
        SettingsLibraryContent(defaultFolderPath, folders, onDefaultFolderChange,
            allFolders, hiddenFolderPaths, onHiddenFolderChange,
            excludeSmallAudios, onExcludeSmallAudiosChange)
    }
}
