/*
 * Immutable result of AutoDjPlanner.plan: trigger and incoming start positions, mix length,
 * incoming speed and both tempos.
 */
package com.nortavex.app.player

data class AutoDjPlan(
    val triggerPositionMs: Long,
    val incomingStartPositionMs: Long,
    val durationMs: Long,
    val incomingSpeed: Float,
    val outgoingBpm: Float,
    val incomingBpm: Float,
    val synchronized: Boolean
)
