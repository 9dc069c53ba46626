/*
 * Holds a collection's immutable mix configuration: isEnabled needs both flags, and transition
 * falls back to default settings for pairs not stored.
 */
package com.nortavex.app.player

data class CollectionMixConfig(
    val accepted: Boolean = false,
    val enabled: Boolean = false,
    val settings: AutoDjSettings = AutoDjSettings(),
    val orderedSongIds: List<Long> = emptyList(),
    val transitions: Map<String, MixTransitionSettings> = emptyMap()
) {
    val isEnabled: Boolean get() = accepted && enabled

    fun transition(outgoingId: Long, incomingId: Long): MixTransitionSettings =
        transitions[mixPairKey(outgoingId, incomingId)] ?: MixTransitionSettings()

    /**
     * Clears enabled unless accepted, drops non-positive ids and later duplicates in first-seen
     * order: [3, 0, 3, 5] becomes [3, 5].
     */
    fun sanitized(): CollectionMixConfig = copy(
        enabled = accepted && enabled,
        settings = settings.sanitized(),
        orderedSongIds = orderedSongIds.filter { it > 0 }.distinct(),
        transitions = transitions.mapValues { it.value.sanitized() }
    )
}
