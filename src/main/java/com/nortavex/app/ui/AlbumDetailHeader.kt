package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import com.nortavex.app.player.PlaybackMode

/**
 * The header of an album's song list. group may be null (the album is gone or not yet loaded):
 * the header then shows an empty album, with play and shuffle disabled.
 */
@Composable
fun AlbumDetailHeader(
    group: MusicGroup?,
    playbackMode: PlaybackMode,
    onBack: () -> Unit,
    onPlayAll: () -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
) {
    CollectionDetailHeader(
        title = group?.title ?: "Álbum",
        songs = group?.songs.orEmpty(),
        subtitle = group?.let { "Álbum · ${it.subtitle}" } ?: "Álbum",
        playbackMode = playbackMode,
        onBack = onBack,
        onPlay = onPlayAll,
        onPlaybackModeChange = onPlaybackModeChange,
        playDescription = "Reproducir álbum",
    )
}
