/*
 * Builds string keys for mix collections and song transitions, plus a clamp for non-finite floats.
 */
package com.nortavex.app.player


internal fun collectionMixKey(source: PlaybackQueueSource, sourceKey: String? = null): String? = when (source) {
    PlaybackQueueSource.Favorites -> "favorites"
    // Blank or null playlist keys yield null, so such playlists never get a mix key.
    PlaybackQueueSource.Playlist -> sourceKey?.takeIf { it.isNotBlank() }?.let { "playlist:$it" }
    else -> null
}

internal fun mixPairKey(outgoingId: Long, incomingId: Long): String = "$outgoingId>$incomingId"

internal fun Float.coerceFiniteIn(min: Float, max: Float, fallback: Float): Float =
    if (isFinite()) coerceIn(min, max) else fallback
