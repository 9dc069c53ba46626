package com.nortavex.app.ui

import androidx.compose.runtime.Composable
import com.nortavex.app.player.PlaybackMode

/**
 * The header of an artist's song list, with a round cover. group may be null (the artist is gone
 * or not yet loaded): the header then shows an empty artist, with play and shuffle disabled.
 */
@Composable
fun ArtistDetailHeader(
    group: MusicGroup?,
    playbackMode: PlaybackMode,
    onBack: () -> Unit,
    onPlayAll: () -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
) {
    CollectionDetailHeader(
        title = group?.title ?: "Artista",
        songs = group?.songs.orEmpty(),
        subtitle = "Artista",
        playbackMode = playbackMode,
        onBack = onBack,
        onPlay = onPlayAll,
        onPlaybackModeChange = onPlaybackModeChange,
        artist = true,
        playDescription = "Reproducir artista",
    )
}
