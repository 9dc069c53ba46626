/*
 * Defines one fixed composable icon drawn white at 30.dp.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val fullPlayerCloseIcon = @Composable {
    // The non-null content description lets screen readers announce this icon.
    Icon(MusicIcons.chevronDown, "Cerrar reproductor", Modifier.size(30.dp), tint = Color.White)
}
