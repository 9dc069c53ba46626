/*
 * Builds the library settings body from three parts, separated by dividers: a choice of starting
 * folder, the hidden-folder editor and a toggle that excludes small audios. Every value comes in
 * as a parameter, and each change goes out through a callback instead of being stored here.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.nortavex.app.data.MusicFolder

@Composable
internal fun ColumnScope.SettingsLibraryContent(
    defaultFolderPath: String?,
    folders: List<MusicFolder>,
    onDefaultFolderChange: (String?) -> Unit,
    allFolders: List<MusicFolder>,
    hiddenFolderPaths: Set<String>,
    onHiddenFolderChange: (String, Boolean) -> Unit,
    excludeSmallAudios: Boolean,
    onExcludeSmallAudiosChange: (Boolean) -> Unit
) {
    // The null option comes first and stands for all folders. For example, with two folders the
    // list holds three options, and picking the first one sends null to onDefaultFolderChange.
    SettingsChoiceRow(
        title = "Carpeta inicial",
        selectedValue = defaultFolderPath,
        options = listOf(SettingsOption(null, "Todas las carpetas")) +
            folders.map { folder ->
                SettingsOption(
                    value = folder.path,
                    title = folder.name,
                    subtitle = "${folder.songCount.songCountLabel()} · ${folder.path}"
                )
            },
        onSelected = onDefaultFolderChange
    )

    SettingsDivider()
    // This editor gets allFolders, while the starting-folder choice above is built from the
    // separate folders list.
    HiddenFoldersSetting(
        allFolders = allFolders,
        hiddenFolderPaths = hiddenFolderPaths,
        onHiddenFolderChange = onHiddenFolderChange
    )

    SettingsDivider()
    SettingsToggleRow(
        title = "Excluir audios pequeños",
        subtitle = "Oculta audios de menos de 30 s o 1 MB en biblioteca, búsqueda y playlists.",
        checked = excludeSmallAudios,
        onCheckedChange = onExcludeSmallAudiosChange
    )
}
