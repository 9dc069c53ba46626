package com.nortavex.app.ui

/**
 * "1 playlist" or "N playlists"; zero takes the plural.
 */
internal fun playlistCountLabel(count: Int): String = if (count == 1) "1 playlist" else "$count playlists"
