/*
 * Lists the kinds of collection a playback queue can be built from.
 */
package com.nortavex.app.player

enum class PlaybackQueueSource {
    Songs,
    Artist,
    Album,
    Favorites,
    Playlist
}
