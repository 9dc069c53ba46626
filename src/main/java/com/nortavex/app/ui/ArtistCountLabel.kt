package com.nortavex.app.ui

/**
 * "1 artista" or "N artistas"; zero takes the plural.
 */
internal fun artistCountLabel(count: Int): String = if (count == 1) "1 artista" else "$count artistas"
