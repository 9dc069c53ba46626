/*
 * Draws the sort button's label: an icon, the current sort mode's label and a chevron. It is a
 * function object of RowScope, so it can be passed directly wherever button content of that type
 * is expected. Each time it is invoked it reads sortMode from the uiState it was constructed with.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.player.PlayerUiState

/**
 * The sort menu button's label: the current sort mode of uiState.
 */
internal class SortMenuContent(
    private val uiState: PlayerUiState,
) : @Composable (RowScope) -> Unit {
    /**
     * rowScope is not used; the items are placed in order inside the caller's Row.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The sort icon has no description because the chevron below carries the button's spoken
        // name.
        Icon(MusicIcons.Sort, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.width(6.dp))
        // A single line keeps the button's height fixed whatever the label.
        Text(
            uiState.sortMode.label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        Spacer(Modifier.width(2.dp))
        // "Cambiar orden" is the only description in the label, so screen readers announce what
        // the button does.
        Icon(MusicIcons.ChevronDown, "Cambiar orden", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
