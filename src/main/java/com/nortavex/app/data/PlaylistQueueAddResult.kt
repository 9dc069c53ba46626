/*
 * Pairs an updated playlist list with how many songs were added.
 */
package com.nortavex.app.data

data class PlaylistQueueAddResult(
    val playlists: List<MusicPlaylist>,
    val addedSongCount: Int,
)
