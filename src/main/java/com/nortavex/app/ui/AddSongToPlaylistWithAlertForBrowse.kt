package com.nortavex.app.ui

import androidx.compose.runtime.MutableState

/**
 * Playlist id comes first, then song id, and both are passed on in that order.
 */
internal fun AddSongToPlaylistWithAlertForBrowse(onAddSongToPlaylist: (String, Long) -> Unit, transientAlertState: MutableState<TransientAlert?>): (String, Long) -> Unit = { playlistId, songId -> addSongToPlaylistWithAlert(onAddSongToPlaylist, transientAlertState, playlistId, songId) }
