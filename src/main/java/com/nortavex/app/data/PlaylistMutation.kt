/*
 * Pairs an updated playlist list with whether anything actually changed.
 */
package com.nortavex.app.data

data class PlaylistMutation(
    val playlists: List<MusicPlaylist>,
    val changed: Boolean,
)
