package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The icon of the button that opens the queue sheet. */
@Composable
internal fun QueueIcon() {
    Icon(MusicIcons.Queue, "Fila de reproducción", Modifier.size(24.dp), tint = Color.White)
}
