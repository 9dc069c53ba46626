/*
 * Draws one option of the cover picker: a tinted square with an album icon, a two-line label and a
 * radio button that only mirrors selected. The whole row is the selectable target, carrying both
 * the radio semantics and the click. It keeps no state, so after onSelect the caller must pass the
 * new selected value for the radio to change.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The cover picker's "automatic cover" choice, a radio row. selected is true when the playlist has
 * no chosen cover song; tapping the row calls onSelect.
 */
@Composable
fun PlaylistAutomaticCoverRow(
    selected: Boolean,
    onSelect: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    // selectable comes before padding, so the tappable area and its ripple also cover the 16 dp
    // and 8 dp margins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onSelect)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The placeholder square uses the same 48 dp size and 6 dp corners as the artwork in
        // PlaylistCoverSongRow, so both kinds of rows line up in the picker. Its background is
        // primary at 16% alpha behind a full primary icon.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(colorScheme.primary.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = MusicIcons.Album,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = colorScheme.primary,
            )
        }
        // weight(1f) gives the texts all the width left after the fixed square and the radio
        // button, which pushes the button to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // The label and hint are fixed strings with no line limit, unlike the song rows, which
            // cut long text to one line.
            Text(
                "Portada automática",
                color = colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                "Se arma con las canciones de la playlist",
                color = colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
        }
        // The row handles the tap, so the button itself takes none.
        RadioButton(selected = selected, onClick = null)
    }
}
