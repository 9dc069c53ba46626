package com.nortavex.app.player

/** Cambio de la cola: índices de origen y destino y los ids de canciones. */
data class PlaybackQueuePatch(val fromIndex: Int, val toIndex: Int, val songIds: List<Long>)
