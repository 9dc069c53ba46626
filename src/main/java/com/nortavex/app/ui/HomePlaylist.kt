/*
 * Pairs a playlist with its songs and an optional cover song id.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

internal data class HomePlaylist(
    val playlist: MusicPlaylist,
    val songs: List<Song>,
    val coverSongId: Long?,
)
