/*
 * Renders one song as a cover-picker choice: its artwork, its title and artist, and a radio button
 * reflecting isCover. The row is the single selectable target. It holds no state, so after onClick
 * the caller must change isCover for the mark to move to another row.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.data.Song

/**
 * One song of the cover picker, a radio row with the song's artwork, title and artist. isCover is
 * true when the song is the playlist's chosen cover; tapping the row calls onClick.
 */
@Composable
fun PlaylistCoverSongRow(
    song: Song,
    isCover: Boolean,
    onClick: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    // selectable precedes padding, so the padded margins are tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = isCover, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Same 48 dp size and 6 dp corners as the automatic-cover square, keeping both row kinds
        // aligned.
        Artwork(song, Modifier.size(48.dp), 6.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // Primary color marks the current cover as a second cue besides the radio button. Both
            // texts stay on one line and end in an ellipsis, so long names never change the row
            // height.
            Text(
                song.title,
                color = if (isCover) colorScheme.primary else colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                song.artist,
                color = colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The row handles the tap, so the button itself takes none.
        RadioButton(selected = isCover, onClick = null)
    }
}
