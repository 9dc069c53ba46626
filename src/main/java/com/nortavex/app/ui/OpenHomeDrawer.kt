package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opening animates, so it runs in homeDrawerScope and this returns at once.
 */
internal fun openHomeDrawer(homeDrawerScope: CoroutineScope, homeDrawerState: DrawerState) {
    homeDrawerScope.launch {
        homeDrawerState.open()
    }
}
