/*
 * Tracks a mix analysis run: completed out of total, beat profiles keyed by Long id, and an
 * optional suggested order.
 */
package com.nortavex.app.player

data class MixAnalysisState(
    val collectionKey: String? = null,
    val running: Boolean = false,
    val completed: Int = 0,
    val total: Int = 0,
    val profiles: Map<Long, DjBeatProfile> = emptyMap(),
    val suggestedOrder: List<Long>? = null,
    val message: String? = null,
)
