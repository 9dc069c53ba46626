package com.nortavex.app.ui

/**
 * "1 canción favorita" or "N canciones favoritas"; zero takes the plural.
 */
internal fun favoriteCountLabel(count: Int): String =
    if (count == 1) "1 canción favorita" else "$count canciones favoritas"
