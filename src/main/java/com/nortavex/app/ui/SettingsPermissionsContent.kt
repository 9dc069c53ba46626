/*
 * Lays out four rows separated by dividers: local music, notifications, lock-screen visibility and
 * battery. The first two show whether a permission is granted and offer an action. The last two
 * only open system settings through the given callbacks.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ColumnScope.SettingsPermissionsContent(
    audioPermissionPermanentlyDenied: Boolean,
    hasAudioPermission: Boolean,
    onOpenAppSettings: () -> Unit,
    onRequestAudioPermission: () -> Unit,
    hasNotificationPermission: Boolean,
    onRequestNotificationPermission: () -> Unit,
    onOpenNotificationSettings: () -> Unit
) {
    // When the audio permission is permanently denied, the text, the button label and the action
    // all switch together to opening the app settings. Otherwise the row asks for the permission
    // again.
    SettingsPermissionRow(
        title = "Música local",
        text = if (audioPermissionPermanentlyDenied) {
            "Permiso bloqueado. Abre los permisos de la app para activarlo."
        } else {
            "Permite acceder a las canciones del teléfono."
        },
        isGranted = hasAudioPermission,
        actionText = if (audioPermissionPermanentlyDenied) "Abrir ajustes" else "Dar permiso",
        onAction = if (audioPermissionPermanentlyDenied) onOpenAppSettings else onRequestAudioPermission
    )

    SettingsDivider()
    // Unlike the audio row, this row has no denied branch and always calls
    // onRequestNotificationPermission.
    SettingsPermissionRow(
        title = "Notificaciones",
        text = "Permite mostrar los controles de reproducción.",
        isGranted = hasNotificationPermission,
        actionText = "Dar permiso",
        onAction = onRequestNotificationPermission
    )

    SettingsDivider()
    SettingsRow(
        title = "Pantalla de bloqueo",
        text = "Configura la visibilidad de las notificaciones.",
        actionText = "Abrir ajustes de notificaciones",
        onClick = onOpenNotificationSettings
    ) { ColorChip(Color(0xFF38BDF8)) }

    SettingsDivider()
    // The battery row reuses onOpenAppSettings, the same callback that the blocked audio
    // permission row uses.
    SettingsRow(
        title = "Batería",
        text = "Quita restricciones si la música se corta en segundo plano.",
        actionText = "Abrir ajustes de la app",
        onClick = onOpenAppSettings
    ) { ColorChip(Color(0xFF6366F1)) }
}
