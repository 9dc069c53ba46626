package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

/**
 * The chosen cover song when it is among songs; otherwise (automatic cover) the first song with
 * artwork, or null when none has any.
 */
internal fun MusicPlaylist.coverSongFrom(songs: List<Song>): Song? =
    songs.firstOrNull { song -> song.id == coverSongId }
        ?: songs.firstOrNull { song -> song.artworkUri != null }
