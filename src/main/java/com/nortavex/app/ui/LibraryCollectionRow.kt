/*
 * Draws one tappable row for a library collection: a 56 dp cover slot, a text column that takes
 * the leftover width, and an optional trailing icon. The cover comes from coverSong: with a song
 * it is that song's artwork through Artwork, and without one it is a tinted square holding icon.
 * The click label includes the title, so accessibility services announce which collection the tap
 * opens. Nothing is remembered here, and every value comes from the parameters and the theme.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.data.Song

/**
 * A collection in the library lists: a cover on the left (coverSong's artwork, or icon on a tinted
 * square when there is none), then title and subtitle. showDragHandle adds a handle at the end;
 * it only marks the row and takes no gesture. Tapping the row calls onClick.
 */
@Composable
fun LibraryCollectionRow(
    title: String,
    subtitle: String,
    icon: ImageVector,
    coverSong: Song? = null,
    showDragHandle: Boolean = false,
    onClick: () -> Unit,
) {
    // Read once, so the tile, icon and texts all use the same scheme.
    val colorScheme = MaterialTheme.colorScheme
    // clickable comes before padding, so the padded area is part of the tap target too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClickLabel = "Abrir $title", role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both branches are 56 dp with 6 dp corners, so rows with and without a cover song line
        // up.
        if (coverSong != null) {
            Artwork(coverSong, Modifier.size(56.dp), 6.dp)
        } else {
            // The clip is applied before the background, so the tint (primary at 16% alpha) fills
            // only the rounded shape.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(colorScheme.primary.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                // No content description, since the row's click label already names the
                // collection.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = colorScheme.primary,
                )
            }
        }
        // weight(1f) gives the texts all the width left after the cover and the optional handle,
        // so a long title is cut with an ellipsis and does not push the handle off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                title,
                color = colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                subtitle,
                color = colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The handle has no click of its own, so a tap on it lands on the row and calls onClick.
        if (showDragHandle) {
            Icon(
                imageVector = MusicIcons.ListView,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colorScheme.onSurfaceVariant,
            )
        }
    }
}
