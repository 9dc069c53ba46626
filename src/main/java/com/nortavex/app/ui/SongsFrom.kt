/*
 * Produces the songs of a playlist as they should be listed: orderedSongsFrom first arranges them
 * in playlist order from songs, then visibleSongs removes those in hiddenFolderPaths and, when
 * excludeSmallAudios is set, small audios. The extension form only forwards to the plain function.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.data.orderedSongsFrom
import com.nortavex.app.player.visibleSongs

/**
 * The playlist's songs in playlist order, minus hidden folders and, when excluded, small audios.
 */
internal fun songsFrom(
    playlist: MusicPlaylist,
    songs: List<Song>,
    hiddenFolderPaths: Set<String>,
    excludeSmallAudios: Boolean,
): List<Song> = playlist.orderedSongsFrom(songs).visibleSongs(hiddenFolderPaths, excludeSmallAudios)

/**
 * Both functions would compile to the same JVM signature, with the receiver as the first
 * parameter, so JvmName gives this one a separate name.
 */
@JvmName("songsFromPlaylist")
internal fun MusicPlaylist.songsFrom(
    songs: List<Song>,
    hiddenFolderPaths: Set<String>,
    excludeSmallAudios: Boolean,
): List<Song> = songsFrom(this, songs, hiddenFolderPaths, excludeSmallAudios)
