package com.nortavex.app.ui

import java.text.Normalizer
import java.util.Locale

/**
 * Lowercase without accents, with each run of whitespace collapsed to one space and the ends
 * trimmed, so "  Canción   Ñandú " and "cancion nandu" compare equal. Words stay space-separated
 * for callers that split on whitespace.
 */
internal fun normalizedSearchText(text: String): String =
    Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .replace(Regex("\\s+"), " ")
        .trim()

@JvmName("normalizedSearchTextOf")
internal fun String.normalizedSearchText(): String = normalizedSearchText(this)
