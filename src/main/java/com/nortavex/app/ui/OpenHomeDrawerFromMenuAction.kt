/*
 * Opens the home drawer through openHomeDrawer using the captured scope and drawer state; its body
 * matches OpenHomeDrawerAction.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class OpenHomeDrawerFromMenuAction(
    private val homeDrawerScope: CoroutineScope,
    private val homeDrawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        openHomeDrawer(homeDrawerScope, homeDrawerState)
    }
}
