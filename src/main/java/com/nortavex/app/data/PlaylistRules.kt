/*
 * Keeps the playlist list immutable: each edit returns a new list inside a PlaylistMutation, with
 * a flag saying whether anything differs. Single-playlist edits go through mutatePlaylist, which
 * rebuilds the list and compares each edited playlist with the old one. A cover is kept only while
 * its song is still in the playlist.
 */
package com.nortavex.app.data

import java.util.Locale

const val MAX_PLAYLIST_NAME_LENGTH = 50

/**
 * Follows the order of songIds and drops ids with no matching Song; if songs repeats an id, the
 * last one wins.
 */
fun MusicPlaylist.orderedSongsFrom(songs: List<Song>): List<Song> {
    val songById = songs.associateBy(Song::id)
    return songIds.mapNotNull(songById::get)
}

/**
 * Trims before truncating, so "  Rock  " becomes "Rock"; blank or empty input yields null.
 */
fun cleanPlaylistName(
    name: String,
    maxLength: Int = MAX_PLAYLIST_NAME_LENGTH
): String? = name
    .trim()
    .take(maxLength)
    .takeIf(String::isNotBlank)

fun List<MusicPlaylist>.withNewPlaylist(
    name: String,
    id: String,
    songIds: List<Long> = emptyList()
): PlaylistMutation {
    val cleanName = cleanPlaylistName(name) ?: return PlaylistMutation(this, changed = false)

    // Names match after trimming and ignoring case, so "Rock" and " rock " count as duplicates.
    val duplicateExists = any { playlist ->
        playlist.name.playlistNameKey() == cleanName.playlistNameKey()
    }

    if (duplicateExists) {
        return PlaylistMutation(this, changed = false)
    }

    return PlaylistMutation(
        this + MusicPlaylist(
            id = id,
            name = cleanName,
            songIds = songIds,
            coverSongId = null
        ),
        changed = true
    )
}

/**
 * Removes every playlist with this id; changed is true only if at least one was removed.
 */
fun List<MusicPlaylist>.withoutPlaylist(playlistId: String): PlaylistMutation {
    val updatedPlaylists = filterNot { playlist ->
        playlist.id == playlistId
    }

    return PlaylistMutation(
        playlists = updatedPlaylists,
        changed = updatedPlaylists.size != size
    )
}

fun List<MusicPlaylist>.withPlaylistCover(
    playlistId: String,
    songId: Long?
): PlaylistMutation = mutatePlaylist(playlistId) { playlist ->
    playlist.copy(
        coverSongId = songId?.takeIf { playlist.songIds.contains(it) }
    )
}

fun List<MusicPlaylist>.withSongAddedToPlaylist(
    playlistId: String,
    songId: Long
): PlaylistMutation = mutatePlaylist(playlistId) { playlist ->
    if (playlist.songIds.contains(songId)) {
        // Returning the same playlist makes mutatePlaylist report changed as false.
        playlist
    } else {
        playlist.copy(songIds = playlist.songIds + songId)
    }
}

fun List<MusicPlaylist>.withSongRemovedFromPlaylist(
    playlistId: String,
    songId: Long
): PlaylistMutation = mutatePlaylist(playlistId) { playlist ->
    playlist.copy(
        songIds = playlist.songIds.filterNot { it == songId },
        coverSongId = playlist.coverSongId.takeUnless { it == songId }
    )
}

fun List<MusicPlaylist>.withQueueAddedToPlaylist(
    playlistId: String,
    queueSongIds: List<Long>
): PlaylistQueueAddResult {
    val incomingSongIds = queueSongIds.distinct()
    if (incomingSongIds.isEmpty()) {
        return PlaylistQueueAddResult(playlists = this, addedSongCount = 0)
    }

    // Stays 0 if no playlist has playlistId. Example: songs [1,2] plus queue [2,3,3] gives [1,2,3]
    // and a count of 1.
    var addedSongCount = 0
    val mutation = mutatePlaylist(playlistId) { playlist ->
        val existingSongIds = playlist.songIds.toSet()
        val newSongIds = incomingSongIds.filterNot(existingSongIds::contains)
        addedSongCount = newSongIds.size
        if (newSongIds.isEmpty()) {
            playlist
        } else {
            playlist.copy(songIds = playlist.songIds + newSongIds)
        }
    }
    return PlaylistQueueAddResult(
        playlists = mutation.playlists,
        addedSongCount = addedSongCount
    )
}

private fun List<MusicPlaylist>.mutatePlaylist(
    playlistId: String,
    transform: (MusicPlaylist) -> MusicPlaylist
): PlaylistMutation {
    var changed = false
    // Applies transform to every playlist with this id; changed is true if any result differs.
    val updatedPlaylists = map { playlist ->
        if (playlist.id != playlistId) {
            playlist
        } else {
            transform(playlist).also { updatedPlaylist ->
                changed = changed || updatedPlaylist != playlist
            }
        }
    }
    return PlaylistMutation(
        playlists = updatedPlaylists,
        changed = changed
    )
}

/**
 * Locale.ROOT keeps lowercasing the same on every device locale.
 */
private fun String.playlistNameKey(): String = trim().lowercase(Locale.ROOT)
