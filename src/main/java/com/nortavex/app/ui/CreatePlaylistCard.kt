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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The "Crear playlist" row of the playlists list. A tap opens CreatePlaylistDialog, which checks
 * the new name against existingPlaylistNames and hands it to onCreatePlaylist.
 */
@Composable
fun CreatePlaylistCard(
    existingPlaylistNames: List<String>,
    onCreatePlaylist: (String) -> Boolean,
) {
    // rememberSaveable keeps the dialog open across configuration changes such as rotation.
    var showCreatePlaylist by rememberSaveable { mutableStateOf(false) }
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = { showCreatePlaylist = true })
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(colors.onSurface.copy(alpha = 0.075f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = MusicIcons.Add,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = colors.primary,
            )
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                "Crear playlist",
                color = colors.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                "Dale un lugar a tus canciones",
                color = colors.onSurfaceVariant,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
    // The dialog closes itself through onDismiss once onCreatePlaylist returns true.
    if (showCreatePlaylist) {
        CreatePlaylistDialog(
            existingPlaylistNames = existingPlaylistNames,
            onCreatePlaylist = onCreatePlaylist,
            onDismiss = { showCreatePlaylist = false },
        )
    }
}
