/*
 * Binds a group to a selection callback, which receives the group's title.
 */
package com.nortavex.app.ui

internal class SelectGroupAction(
    private val onSelectedGroupChange: (String) -> Unit,
    private val group: MusicGroup,
) : () -> Unit {
    override fun invoke() {
        onSelectedGroupChange(group.title)
    }
}
