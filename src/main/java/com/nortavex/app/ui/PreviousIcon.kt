package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The full player's previous-track icon, drawn inside its 48 dp button. */
@Composable
internal fun PreviousIcon() {
    Icon(MusicIcons.previous, "Anterior", Modifier.size(36.dp), tint = Color.White)
}
