/*
 * Function object that opens the home drawer by calling openHomeDrawer with a fixed coroutine
 * scope and drawer state.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class OpenHomeDrawerAction(
    private val homeDrawerScope: CoroutineScope,
    private val homeDrawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        openHomeDrawer(homeDrawerScope, homeDrawerState)
    }
}
