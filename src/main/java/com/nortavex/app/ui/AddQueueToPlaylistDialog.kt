package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

/**
 * Lists the playlists the queue can be added to, each with its library song count and how many
 * queue songs it does not hold yet. Picking one calls onAdd with its id; the caller closes the
 * dialog once songs were added.
 */
@Composable
fun AddQueueToPlaylistDialog(
    playlists: List<MusicPlaylist>,
    songs: List<Song>,
    queue: List<Song>,
    onAdd: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val librarySongIds = remember(songs) { songs.mapTo(HashSet()) { it.id } }
    // A song queued twice is added once, so it counts once.
    val queueIds = remember(queue) { queue.map { it.id }.distinct() }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 0.dp,
        title = { Text("Agregar fila a playlist", color = MaterialTheme.colorScheme.onSurface) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState()),
            ) {
                if (playlists.isEmpty()) {
                    Text(
                        "Aún no tienes playlists. Guarda la fila como una nueva.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                playlists.forEach { playlist ->
                    val songCount = playlist.songIds.count { it in librarySongIds }
                    val newCount = queueIds.count { it !in playlist.songIds }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(role = Role.Button) { onAdd(playlist.id) }
                            .padding(vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Text(
                            playlist.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            when (newCount) {
                                0 -> "${songCountLabel(songCount)} · ya tiene toda la fila"
                                1 -> "${songCountLabel(songCount)} · 1 canción nueva"
                                else -> "${songCountLabel(songCount)} · $newCount canciones nuevas"
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } },
    )
}
