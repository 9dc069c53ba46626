package com.nortavex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** White, like the close icon across the header; the description names what a tap opens. */
@Composable
internal fun SongDetailsIcon() {
    Icon(MusicIcons.more, "Detalles de la canción", Modifier.size(26.dp), tint = Color.White)
}
