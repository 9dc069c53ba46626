package com.nortavex.app.ui

/**
 * "1 álbum" or "N álbumes"; zero takes the plural.
 */
internal fun albumCountLabel(count: Int): String = if (count == 1) "1 álbum" else "$count álbumes"
