/*
 * Picks one of three texts from the two flags and shows it under an icon and a title, with one
 * button whose action follows the same flags. isPermanentlyDenied is tested first, so it wins even
 * when showRationale is also true, and the button then calls onOpenAppSettings instead of
 * onRequestPermission. The panel keeps no state of its own: after the user acts, the caller must
 * recompose it with new flags for the text or button to change.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shown instead of the library while the audio permission is missing. Permanently denied offers
 * only the app's system settings, since the system no longer asks; otherwise the button asks again,
 * explaining why first when the system says a rationale should be shown.
 */
@Composable
internal fun PermissionPanel(
    onRequestPermission: () -> Unit,
    modifier: Modifier = Modifier,
    showRationale: Boolean = false,
    isPermanentlyDenied: Boolean = false,
    onOpenAppSettings: () -> Unit = {},
) {
    // With neither flag set the neutral invitation is used. It is the only text that does not
    // mention a denial or an empty library.
    val text = when {
        isPermanentlyDenied ->
            "El permiso para leer tu música fue denegado. Actívalo en los ajustes de la app para ver tus canciones."
        showRationale ->
            "NortaVex necesita leer los archivos de audio de tu dispositivo para mostrar y reproducir tu música. Sin este permiso la biblioteca queda vacía."
        else ->
            "Permite que NortaVex lea la música de tu dispositivo para mostrar tus canciones, álbumes y artistas."
    }
    // The caller's modifier comes first, so its size and placement apply before the 32 dp side
    // padding. spacedBy with CenterVertically keeps 16 dp gaps and centers the whole group in
    // whatever height the caller gives.
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No content description, because the title and text below already carry the meaning for
        // screen readers.
        Icon(
            imageVector = MusicIcons.LibrarySelected,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = "Tu música, aquí",
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = text,
            fontSize = 15.sp,
            lineHeight = 21.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        // Exactly one button is drawn, chosen by the same flag as the text, so the message and its
        // action always match.
        if (isPermanentlyDenied) {
            Button(onClick = onOpenAppSettings, shape = RoundedCornerShape(12.dp)) {
                Text("Abrir ajustes", fontWeight = FontWeight.SemiBold)
            }
        } else {
            Button(onClick = onRequestPermission, shape = RoundedCornerShape(12.dp)) {
                Text("Permitir acceso", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
