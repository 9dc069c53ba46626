/*
 * Draws one library row for a music group from its title, subtitle and songs: a 56 dp
 * CollectionArtwork cover, then two one-line texts. The only choice the row makes itself is the
 * cover shape, taken from the group's key prefix. What a tap does is left entirely to onClick.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * An album or artist group: its cover mosaic, title and subtitle. Artist groups (key "artist:...")
 * get a round cover. Tapping the row calls onClick, which opens or plays the group as the caller
 * decides.
 */
@Composable
fun MusicGroupRow(
    group: MusicGroup,
    onClick: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    // clickable comes before padding, so the padded area is tappable too. The click label names
    // the group for accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClickLabel = "Abrir ${group.title}", role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The shape depends only on the key text: "artist:x" gives a round cover, while any other
        // key, including a differently cased "Artist:x", passes circle = false, because startsWith
        // is case-sensitive here.
        CollectionArtwork(
            title = group.title,
            songs = group.songs,
            modifier = Modifier.size(56.dp),
            circle = group.key.startsWith("artist:"),
        )
        // weight(1f) takes the width left beside the cover, so both texts stay on one line and end
        // with an ellipsis when too long.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                group.title,
                color = colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                group.subtitle,
                color = colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
