/*
 * Groups songs under a key, title and subtitle for display.
 */
package com.nortavex.app.ui

import com.nortavex.app.data.Song

data class MusicGroup(val key: String, val title: String, val subtitle: String, val songs: List<Song>)
