package com.nortavex.app.ui

import com.nortavex.app.data.Song
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.songComparator

/**
 * Visible favorites in the library's sort order; favorites in hidden folders or excluded as small
 * audios are left out.
 */
internal fun favoriteSongs(uiState: PlayerUiState): List<Song> =
    visibleLibrarySongs(uiState)
        .filter { song -> song.id in uiState.favoriteSongIds }
        .sortedWith(uiState.sortMode.songComparator())
