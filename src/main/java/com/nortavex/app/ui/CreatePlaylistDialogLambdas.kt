/*
 * Defines two single-line RowScope labels at 16.sp that differ only in their text and font weight.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val createPlaylistCancelLabel: @Composable RowScope.() -> Unit = {
    Text("Cancelar", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
}

/**
 * Bold here against SemiBold on the other label makes this one stand out.
 */
internal val createPlaylistConfirmLabel: @Composable RowScope.() -> Unit = {
    Text("Crear", fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
}
