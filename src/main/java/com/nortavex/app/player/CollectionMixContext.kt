/*
 * Gates collection mixing for a queue: key, config flag and playback mode must all allow it before
 * any song pair qualifies.
 */
package com.nortavex.app.player

data class CollectionMixContext(
    val source: PlaybackQueueSource,
    val sourceKey: String? = null,
    val songIds: Set<Long>,
    val config: CollectionMixConfig
) {
    val key: String?
        get() = collectionMixKey(source, sourceKey)

    fun permits(playbackMode: PlaybackMode): Boolean =
        key != null && config.isEnabled && playbackMode != PlaybackMode.Shuffle && playbackMode != PlaybackMode.RepeatCurrent

    /**
     * A song never pairs with itself, even when both ids are members.
     */
    fun permitsPair(outgoingId: Long, incomingId: Long, playbackMode: PlaybackMode): Boolean =
        permits(playbackMode) && outgoingId in songIds && incomingId in songIds && outgoingId != incomingId
}
