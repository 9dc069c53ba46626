/*
 * Checks whether a saved queue still matches the player's actual timeline. Also builds a readable
 * label for the current queue's source from UI state, falling back to generic names when lookups
 * fail.
 */
package com.nortavex.app.player

import com.nortavex.app.data.MusicFolder
import com.nortavex.app.data.MusicPlaylist

fun playbackQueueOriginMatchesTimeline(
    savedQueueIds: List<Long>,
    savedCurrentSongId: Long,
    timelineMediaIds: List<String>,
    currentMediaId: String?
): Boolean {
    // La cola guardada sólo vale como origen si coincide con la cola real del reproductor.
    if (savedQueueIds.isEmpty() || savedCurrentSongId !in savedQueueIds) return false
    // Ids are compared as strings because the player's media ids are strings; for example, saved
    // id 42 matches only "42".
    if (currentMediaId != savedCurrentSongId.toString()) return false
    // Both length and order must match exactly.
    return timelineMediaIds == savedQueueIds.map { it.toString() }
}

fun PlayerUiState.playbackQueueOriginLabel(): String {
    // Etiqueta legible del origen de la cola actual.
    val key = playbackQueueSourceKey?.ifBlank { null }
    return when (playbackQueueSource) {
        PlaybackQueueSource.Favorites -> "Favoritos"
        PlaybackQueueSource.Playlist -> playlists.firstOrNull { it.id == key }?.name?.takeIf { it.isNotBlank() } ?: "Playlist"
        PlaybackQueueSource.Artist -> key ?: "Artista"
        PlaybackQueueSource.Album -> key ?: "Álbum"
        PlaybackQueueSource.Songs -> {
            // A blank or missing key was already turned into null above, so it is labelled as the
            // whole library.
            val path = key ?: return "Biblioteca local"
            // Looks up the name in allFolders, then in folders, then takes the last path segment.
            // For example, "/music/rock/" gives "rock", and "/" gives "Carpeta".
            allFolders.firstOrNull { it.path == path }?.name?.takeIf { it.isNotBlank() }
                ?: folders.firstOrNull { it.path == path }?.name?.takeIf { it.isNotBlank() }
                ?: path.trimEnd('/').substringAfterLast('/').ifBlank { "Carpeta" }
        }
    }
}
