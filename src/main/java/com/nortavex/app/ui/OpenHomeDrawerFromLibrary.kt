/*
 * Binds openHomeDrawer to a coroutine scope and drawer state as a no-argument callback.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal fun OpenHomeDrawerFromLibrary(homeDrawerScope: CoroutineScope, homeDrawerState: DrawerState): () -> Unit = { openHomeDrawer(homeDrawerScope, homeDrawerState) }
