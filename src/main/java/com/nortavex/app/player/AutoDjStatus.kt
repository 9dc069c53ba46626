package com.nortavex.app.player

/** Immutable state of the Auto DJ. */
data class AutoDjStatus(
    val currentMediaId: String? = null,
    val nextMediaId: String? = null,
    val nextTitle: String? = null,
    val currentBpm: Float? = null,
    val nextBpm: Float? = null,
    val phase: AutoDjPhase = AutoDjPhase.Idle,
    val progress: Float = 0f,
    val incomingSpeed: Float = 1f,
    val synchronized: Boolean = false,
    val message: String? = null,
)
