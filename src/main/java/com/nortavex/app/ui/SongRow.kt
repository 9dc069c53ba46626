/*
 * Renders one song entry in a list and turns taps into caller callbacks; it never changes song or
 * playlist data itself. Two local flags drive a two-step menu. The first menu's "Agregar a
 * playlist" item closes that menu and opens a second one, which lists the playlists and reports
 * the chosen playlist's id. isCurrent and isPlaying only change the styling, the accessibility
 * state and the waveform icon; they trigger no playback.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.data.orderedSongsFrom

/**
 * One song of a list: artwork, title and artist, a favorite toggle and a menu. Tapping the row
 * calls onPlay. The current song shows its title in the accent colour, with a waveform while it
 * plays. The menu offers play next, play at end and add to playlist, a submenu of playlists that
 * passes the chosen playlist's id; when onRemoveFromPlaylist is given it also offers removal from
 * the playlist being shown. songs resolves each playlist's cover in the submenu.
 */
@Composable
fun SongRow(
    song: Song,
    isCurrent: Boolean,
    isPlaying: Boolean,
    isFavorite: Boolean,
    playlists: List<MusicPlaylist>,
    songs: List<Song>,
    onPlay: () -> Unit,
    onToggleFavorite: () -> Unit,
    onPlayNext: () -> Unit,
    onPlayAtEnd: () -> Unit,
    onAddToPlaylist: (String) -> Unit,
    onRemoveFromPlaylist: (() -> Unit)? = null,
) {
    // The colour scheme is read once and reused by the nested lambdas below.
    val colorScheme = MaterialTheme.colorScheme
    // Neither menu's open state is saved, so both start closed after recreation.
    var menuExpanded by remember { mutableStateOf(false) }
    // The submenu flag is set in the same click handler that clears menuExpanded, so the two menus
    // do not show at the same time.
    var playlistMenuExpanded by remember { mutableStateOf(false) }

    // clickable comes before padding, so the padded area also starts playback. The IconButtons
    // inside consume their own taps, so the favorite and menu buttons do not also call onPlay.
    // onClickLabel gives screen readers a play action that names the song.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(onClickLabel = "Reproducir ${song.title}", role = Role.Button, onClick = onPlay)
            .semantics {
                // Sets no state description for a song that is not the current one.
                if (isCurrent) stateDescription = if (isPlaying) "Reproduciendo" else "En pausa"
            }
            .padding(start = 16.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The artwork is drawn as a fixed 48dp square, so rows keep the same height whatever the
        // cover.
        Artwork(song, Modifier.size(48.dp), 6.dp)
        // weight(1f) gives the texts the width left beside the artwork and trailing icons, so long
        // names are cut before the icons lose space.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // The current song is bold and in the primary colour; other songs stay medium weight
            // in the surface colour. One line with an ellipsis keeps every row the same height.
            Text(
                song.title,
                color = if (isCurrent) colorScheme.primary else colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
                lineHeight = 19.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The artist follows the same one-line ellipsis rule, in a smaller variant colour.
            Text(
                song.artist,
                color = colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The waveform marks the song that is playing now, not a paused current song.
        if (isCurrent && isPlaying) {
            // The icon is decorative, with a null description, because the row's stateDescription
            // already says the song is playing.
            Icon(
                imageVector = MusicIcons.WaveformSelected,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colorScheme.primary,
            )
        }
        // The caller applies the favorite change; this button only reports the tap.
        IconButton(onClick = onToggleFavorite) {
            // The icon, tint and description all follow isFavorite. The description names what the
            // next tap will do: remove when the song is a favorite, add when it is not.
            Icon(
                imageVector = if (isFavorite) MusicIcons.FavoritesSelected else MusicIcons.Favorites,
                contentDescription = if (isFavorite) "Quitar de favoritos" else "Agregar a favoritos",
                modifier = Modifier.size(22.dp),
                tint = if (isFavorite) colorScheme.primary else colorScheme.onSurfaceVariant,
            )
        }
        // The Box anchors both dropdown menus to the more-options button, so the submenu opens
        // where the first menu was.
        Box {
            // This button only opens the first menu; it calls no callback.
            IconButton(onClick = { menuExpanded = true }) {
                // The description includes the title, so each row's menu button is told apart by
                // screen readers.
                Icon(
                    imageVector = MusicIcons.MoreVertical,
                    contentDescription = "Más opciones de ${song.title}",
                    modifier = Modifier.size(22.dp),
                    tint = colorScheme.onSurfaceVariant,
                )
            }
            // A tap outside or a back press just closes the menu, without any action.
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
            ) {
                // Each item closes the menu first and then calls its callback.
                DropdownMenuItem(
                    text = { Text("Reproducir siguiente") },
                    leadingIcon = { Icon(MusicIcons.PlayNext, contentDescription = null) },
                    onClick = {
                        menuExpanded = false
                        onPlayNext()
                    },
                )
                // Same close-then-call order as the item above, for adding at the end of the
                // queue.
                DropdownMenuItem(
                    text = { Text("Reproducir al final") },
                    leadingIcon = { Icon(MusicIcons.Queue, contentDescription = null) },
                    onClick = {
                        menuExpanded = false
                        onPlayAtEnd()
                    },
                )
                // Opens the playlist submenu in place of this menu.
                DropdownMenuItem(
                    text = { Text("Agregar a playlist") },
                    leadingIcon = { Icon(MusicIcons.PlaylistAdd, contentDescription = null) },
                    onClick = {
                        menuExpanded = false
                        playlistMenuExpanded = true
                    },
                )
                // The removal item exists only when the caller passes a non-null callback, so
                // lists that do not show a playlist leave it out.
                onRemoveFromPlaylist?.let { removeFromPlaylist ->
                    DropdownMenuItem(
                        text = { Text("Quitar de la playlist") },
                        leadingIcon = {
                            Icon(MusicIcons.Delete, contentDescription = null, tint = colorScheme.error)
                        },
                        onClick = {
                            menuExpanded = false
                            removeFromPlaylist()
                        },
                    )
                }
            }
            // This is the second step of the menu; it opens only through the "Agregar a playlist"
            // item.
            DropdownMenu(
                expanded = playlistMenuExpanded,
                onDismissRequest = { playlistMenuExpanded = false },
            ) {
                // With no playlists, a single disabled placeholder is shown so the submenu does
                // not open empty.
                if (playlists.isEmpty()) {
                    // enabled = false makes the empty onClick unreachable.
                    DropdownMenuItem(
                        text = { Text("No hay playlists") },
                        onClick = {},
                        enabled = false,
                    )
                }
                // Each playlist's cover is built from its songs, looked up in songs, and its
                // coverSongId. Tapping a playlist always reports its id, even when the check shows
                // the song is already there; what happens then is up to the caller.
                playlists.forEach { playlist ->
                    DropdownMenuItem(
                        text = {
                            Text(playlist.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        },
                        leadingIcon = {
                            CollectionArtwork(
                                title = playlist.name,
                                songs = playlist.orderedSongsFrom(songs),
                                modifier = Modifier.size(32.dp),
                                coverSongId = playlist.coverSongId,
                                cornerRadius = 4.dp,
                            )
                        },
                        // A check marks the playlists that already hold the song.
                        trailingIcon = if (song.id in playlist.songIds) {
                            { Icon(MusicIcons.Check, contentDescription = "Ya está en la playlist") }
                        } else {
                            // No trailing icon is shown when the playlist lacks the song.
                            null
                        },
                        onClick = {
                            playlistMenuExpanded = false
                            onAddToPlaylist(playlist.id)
                        },
                    )
                }
            }
        }
    }
}
