/*
 * A finished queue drag: the moved song and its signed index shift.
 */
package com.nortavex.app.ui

internal data class QueueDrop(
    val songId: Long,
    val offset: Int,
)
