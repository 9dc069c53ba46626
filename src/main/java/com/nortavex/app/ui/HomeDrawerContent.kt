/*
 * Connects the five entries of the home side drawer to app actions, and holds the coroutine scope,
 * drawer state and shared state holders those actions need. Invoking the object as a composable
 * renders HomeSideDrawer. Each entry gets a lambda that passes its action to
 * closeHomeDrawerAndRun, along with homeDrawerScope and homeDrawerState. An action either shows a
 * transient alert through transientAlertState, calls one of the injected callbacks, or sets
 * destinationState to Settings.
 */
package com.nortavex.app.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class HomeDrawerContent(
    private val homeDrawerScope: CoroutineScope,
    private val homeDrawerState: DrawerState,
    private val onCheckForUpdates: () -> Unit,
    private val onOpenNotificationSettings: () -> Unit,
    private val destinationState: MutableState<LibraryDestination>,
    private val onCloseApp: () -> Unit,
    private val transientAlertState: MutableState<TransientAlert?>,
) {
    @Composable
    operator fun invoke() {
        HomeSideDrawer(
            onProfile = {
                homeDrawerScope.closeHomeDrawerAndRun(homeDrawerState) {
                    // Profile opens no screen here. It only posts this message.
                    showTransientAlert(transientAlertState, "Perfil estará disponible pronto")
                }
            },
            onCheckForUpdates = {
                homeDrawerScope.closeHomeDrawerAndRun(homeDrawerState) {
                    showTransientAlert(transientAlertState, "Buscando actualizaciones")
                    onCheckForUpdates()
                }
            },
            onOpenNotificationSettings = {
                homeDrawerScope.closeHomeDrawerAndRun(homeDrawerState) { onOpenNotificationSettings() }
            },
            onSettings = {
                homeDrawerScope.closeHomeDrawerAndRun(homeDrawerState) { destinationState.value = LibraryDestination.Settings }
            },
            onExitApp = {
                homeDrawerScope.closeHomeDrawerAndRun(homeDrawerState) { onCloseApp() }
            }
        )
    }
}
