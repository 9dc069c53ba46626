/*
 * Immutable preview snapshot; the defaults mean inactive, with no ids or message.
 */
package com.nortavex.app.player

data class MixPreviewState(
    val active: Boolean = false,
    val outgoingId: Long? = null,
    val incomingId: Long? = null,
    val message: String? = null,
)
