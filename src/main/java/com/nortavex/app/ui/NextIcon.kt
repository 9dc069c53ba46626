package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The full player's next-track icon, drawn inside its 48 dp button. */
@Composable
internal fun NextIcon() {
    Icon(MusicIcons.next, "Siguiente", Modifier.size(36.dp), tint = Color.White)
}
