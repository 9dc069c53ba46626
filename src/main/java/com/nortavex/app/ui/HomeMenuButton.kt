/*
 * Draws a menu icon inside a fixed-size tap target and forwards the tap unchanged.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The menu button of the Home and Library headers; onClick opens the side drawer.
 */
@Composable
fun HomeMenuButton(onClick: () -> Unit) {
    // The button is 48 dp, the common minimum touch size, and the icon inside is 28 dp. The
    // content description is what screen readers announce for the button.
    IconButton(onClick = onClick, modifier = Modifier.size(48.dp)) {
        Icon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "Abrir menú",
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
