package com.nortavex.app.player

/** Cambio de la cola: reemplaza el tramo startIndex..endExclusive (exclusivo) por songIds. */
data class PlaybackQueuePatch(val startIndex: Int, val endExclusive: Int, val songIds: List<Long>)
