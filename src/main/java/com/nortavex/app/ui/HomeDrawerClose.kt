/*
 * Closes the given Material3 drawer state, suspending while its close animation runs.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState

private suspend fun closeHomeDrawer(homeDrawerState: DrawerState) {
    homeDrawerState.close()
}
