package com.nortavex.app.ui

/**
 * "1 canción" or "N canciones"; zero takes the plural.
 */
internal fun songCountLabel(count: Int): String = if (count == 1) "1 canción" else "$count canciones"

@JvmName("songCountLabelOf")
internal fun Int.songCountLabel(): String = songCountLabel(this)
