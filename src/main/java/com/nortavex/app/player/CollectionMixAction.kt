/*
 * Defines the closed set of commands against a collection's mix setup; every variant carries the
 * target's string key except CancelAnalysis and StopPreview, and being sealed lets a when over it
 * be exhaustive.
 */
package com.nortavex.app.player

sealed interface CollectionMixAction {
    data class SetEnabled(
        val key: String,
        val enabled: Boolean,
        val accept: Boolean = false
    ) : CollectionMixAction

    data class UpdateSettings(
        val key: String,
        val settings: AutoDjSettings
    ) : CollectionMixAction

    data class SuggestOrder(val key: String) : CollectionMixAction
    data class ApplyOrder(val key: String) : CollectionMixAction
    data class RestoreOrder(val key: String) : CollectionMixAction
    data object CancelAnalysis : CollectionMixAction

    /**
     * settings is nullable here, unlike Preview, so a saved pair may carry no settings.
     */
    data class SaveTransition(
        val key: String,
        val outgoingId: Long,
        val incomingId: Long,
        val settings: MixTransitionSettings?
    ) : CollectionMixAction

    data class Preview(
        val key: String,
        val outgoingId: Long,
        val incomingId: Long,
        val settings: MixTransitionSettings
    ) : CollectionMixAction

    data object StopPreview : CollectionMixAction
    data class PlayInOrder(val key: String) : CollectionMixAction
}
