/*
 * Builds the contents of the side drawer: a title, then four entries, a divider and an exit entry,
 * all made by the private HomeSideDrawerItem helper so they share one look. No entry is ever shown
 * as selected, and none closes the drawer or navigates by itself. Each tap only calls the matching
 * callback, so any closing or navigation has to happen in those callbacks.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ExitToApp
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The home side drawer: profile, update check, notification settings, settings and exit. Each entry
 * only reports its tap; closing the drawer is the caller's.
 */
@Composable
fun HomeSideDrawer(
    onProfile: () -> Unit,
    onCheckForUpdates: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onSettings: () -> Unit,
    onExitApp: () -> Unit,
) {
    // The sheet uses the theme's surface color in place of the drawer's default container color.
    ModalDrawerSheet(drawerContainerColor = MaterialTheme.colorScheme.surface) {
        Text(
            text = "NortaVex",
            modifier = Modifier.padding(start = 28.dp, top = 28.dp, end = 28.dp, bottom = 20.dp),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
        )
        // Call order here is the order on screen. Reordering these lines reorders the drawer.
        HomeSideDrawerItem("Perfil", Icons.Rounded.Person, onProfile)
        HomeSideDrawerItem("Buscar actualizaciones", Icons.Rounded.SystemUpdate, onCheckForUpdates)
        HomeSideDrawerItem("Notificaciones", Icons.Rounded.Notifications, onOpenNotificationSettings)
        HomeSideDrawerItem("Ajustes", Icons.Rounded.Settings, onSettings)
        // The divider sets the exit entry apart from the four entries above it.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 28.dp, vertical = 8.dp))
        // The auto-mirrored exit icon flips in right-to-left layouts.
        HomeSideDrawerItem("Salir", Icons.AutoMirrored.Rounded.ExitToApp, onExitApp)
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Only the label, icon and action vary between entries; padding and selection are fixed here.
 */
@Composable
private fun HomeSideDrawerItem(label: String, icon: ImageVector, onClick: () -> Unit) {
    // selected is always false, so no entry is highlighted for the current screen. The icon has no
    // content description because the label text already names the entry.
    NavigationDrawerItem(
        label = { Text(label) },
        selected = false,
        onClick = onClick,
        icon = { Icon(icon, contentDescription = null) },
        modifier = Modifier.padding(horizontal = 12.dp),
    )
}
