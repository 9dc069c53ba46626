package com.nortavex.app.data

/**
 * A null coverSongId means the cover is chosen automatically.
 */
data class MusicPlaylist(
    val id: String,
    val name: String,
    val songIds: List<Long>,
    val coverSongId: Long?,
)
