package com.nortavex.app.ui

import com.nortavex.app.data.MusicFolder

/**
 * Checkbox callback for one hidden-folder row: reports the new checked state
 * as the folder's hidden state.
 */
internal class HiddenFolderToggle(
    internal val onHiddenFolderChange: (path: String, hidden: Boolean) -> Unit,
    internal val folder: MusicFolder
) : (Boolean) -> Unit {
    /**
     * The checked value is used as the hidden flag as is: checked means hidden.
     */
    override fun invoke(hidden: Boolean) {
        onHiddenFolderChange(folder.path, hidden)
    }
}
