/*
 * Turns one artist group into a no-argument click action that queues all of the group's songs as
 * an Artist source.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackQueueSource

internal class PlayArtistGroupAction(
    private val onPlayQueue: (List<Song>, PlaybackQueueSource, String) -> Unit,
    private val group: MusicGroup,
) : () -> Unit {
    override fun invoke() {
        // Same "search:" prefix on the key as the album action; only the queue source differs.
        onPlayQueue(group.songs, PlaybackQueueSource.Artist, "search:${group.key}")
    }
}
