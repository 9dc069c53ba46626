/*
 * Shows a read-only dialog listing one song's fields as label and value pairs, in the order they
 * are declared. The "Cerrar" button, a tap outside and a back press all call onDismiss. The caller
 * decides whether the dialog is shown.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.Song

/** The song details the full player's details button opens: title, artist, album, length, folder. */
@Composable
fun SongDetailsDialog(song: Song, onDismiss: () -> Unit) {
    // Integer division drops the milliseconds before formatting, so the shown length is whole
    // seconds: 185_999 becomes 185_000. For the folder, folderName is used when it is non-null and
    // not blank; otherwise folderPath is shown.
    val details = listOf(
        "Título" to song.title,
        "Artista" to song.artist,
        "Álbum" to song.album,
        "Duración" to formatDuration(song.durationMs / 1_000L * 1_000L),
        "Carpeta" to (song.folderName?.takeIf { it.isNotBlank() } ?: song.folderPath),
    )
    // The verticalScroll keeps long titles or paths reachable inside the dialog's height.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 0.dp,
        title = { Text("Detalles de la canción", color = MaterialTheme.colorScheme.onSurface) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each pair becomes a small label above its value, with 2dp between them and 10dp
                // between fields.
                details.forEach { (label, value) ->
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(
                            label,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // The value is not limited in lines, so long paths wrap in full.
                        Text(
                            value,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cerrar") } },
    )
}
