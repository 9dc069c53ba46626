package com.nortavex.app.player

import com.nortavex.app.data.Song

/** Cola de reproducción y el índice resultante de un movimiento. */
data class PlaybackQueueMove(val queue: List<Song>, val index: Int)
