/*
 * Groups an album title with its songs, an optional cover song and the last-added time in seconds.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

internal data class HomeAlbum(
    val title: String,
    val songs: List<Song>,
    val coverSongId: Long?,
    val lastAddedSeconds: Long,
)
