package com.nortavex.app.player

import com.nortavex.app.data.MusicFolder
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song

/**
 * visibleSongs caches songs after the hidden-folder and small-audio filters; an empty list means
 * recompute (playableSongs). A null selectedFolderPath shows every folder. queue is the player's
 * queue in its order and currentIndex the current song's place in it (-1 when there is none).
 */
data class PlayerUiState(
    val songs: List<Song> = emptyList(),
    val visibleSongs: List<Song> = emptyList(),
    val folders: List<MusicFolder> = emptyList(),
    val allFolders: List<MusicFolder> = emptyList(),
    val selectedFolderPath: String? = null,
    val sortMode: SortMode = SortMode.Recent,
    val hiddenFolderPaths: Set<String> = emptySet(),
    val excludeSmallAudios: Boolean = false,
    val isLoading: Boolean = false,
    val favoriteSongIds: Set<Long> = emptySet(),
    val playlists: List<MusicPlaylist> = emptyList(),
    val currentSong: Song? = null,
    val isPlaying: Boolean = false,
    val queue: List<Song> = emptyList(),
    val currentIndex: Int = -1,
    val playbackMode: PlaybackMode = PlaybackMode.Ordered,
    val playbackQueueSource: PlaybackQueueSource = PlaybackQueueSource.Songs,
    val playbackQueueSourceKey: String? = null,
    val restoredSessionAvailable: Boolean = false,
    val sleepRemainingMs: Long = 0L,
    val sleepPauseAtEndRequested: Boolean = false,
    val sleepFinishEventAtMs: Long = 0L,
    val autoDjStatus: AutoDjStatus? = null,
)
