package com.nortavex.app.ui

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.visibleSongs

/**
 * The library's songs minus hidden folders and, when excluded, small audios. Only songs,
 * hiddenFolderPaths and excludeSmallAudios are read; the order of songs is kept.
 */
internal fun visibleLibrarySongs(uiState: PlayerUiState): List<Song> =
    uiState.songs.visibleSongs(uiState.hiddenFolderPaths, uiState.excludeSmallAudios)

@JvmName("visibleLibrarySongsOf")
internal fun PlayerUiState.visibleLibrarySongs(): List<Song> = visibleLibrarySongs(this)
