package com.nortavex.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

/**
 * Add-to-playlist button with its menu of playlists. Each entry shows how many library songs the
 * playlist holds and a check when it already holds this song; picking one calls onAddToPlaylist
 * with its id.
 */
@Composable
fun AddToPlaylistButton(
    playlists: List<MusicPlaylist>,
    songs: List<Song>,
    song: Song,
    onAddToPlaylist: (String) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    val librarySongIds = remember(songs) { songs.mapTo(HashSet()) { it.id } }
    Box {
        IconButton(onClick = { expanded = true }, modifier = Modifier.size(48.dp)) {
            Icon(
                imageVector = MusicIcons.PlaylistAdd,
                contentDescription = "Agregar a playlist",
                modifier = Modifier.size(24.dp),
                tint = Color.White,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            if (playlists.isEmpty()) {
                DropdownMenuItem(
                    text = { Text("Aún no tienes playlists") },
                    onClick = {},
                    enabled = false,
                )
            }
            playlists.forEach { playlist ->
                val songCount = playlist.songIds.count { it in librarySongIds }
                DropdownMenuItem(
                    text = {
                        Text(
                            text = "${playlist.name} · ${songCountLabel(songCount)}",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    },
                    onClick = {
                        expanded = false
                        onAddToPlaylist(playlist.id)
                    },
                    trailingIcon = if (song.id in playlist.songIds) {
                        {
                            Icon(
                                imageVector = MusicIcons.Check,
                                contentDescription = "Ya está en la playlist",
                                modifier = Modifier.size(18.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    } else {
                        null
                    },
                )
            }
        }
    }
}
