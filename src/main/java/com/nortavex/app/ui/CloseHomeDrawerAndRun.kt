package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The action runs only after the drawer has finished closing, so what it shows is not covered by
 * the drawer.
 */
internal fun CoroutineScope.closeHomeDrawerAndRun(homeDrawerState: DrawerState, action: () -> Unit) {
    launch {
        homeDrawerState.close()
        action()
    }
}
