package com.nortavex.app.player

import android.app.Application

import com.nortavex.app.data.Song

/**
 * Carga las canciones desde el repositorio.
 */
internal suspend fun MusicViewModel.loadSongsFromRepository(): List<Song> =
    repository.loadSongs(getApplication<Application>())
