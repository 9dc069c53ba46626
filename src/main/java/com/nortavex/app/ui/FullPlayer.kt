/*
 * Draws the full player inside one restart group opened on the given composer and closed on both
 * return paths. With a current song, an inner body lambda holds the dialog flags in saveable
 * state. It derives the artwork colour and animated scales, builds the shuffle and repeat actions,
 * and hands everything to FullPlayerContent over AnimatedArtworkBackdrop. The queue sheet,
 * sleep-timer dialog and details dialog are drawn after it, each only while its flag is set. After
 * the body runs, a restart lambda holding every argument is registered, so the runtime can call
 * the player again with the same values.
 */
package com.nortavex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackProgressState
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.playbackQueueOriginLabel
import kotlinx.coroutines.flow.StateFlow

/**
 * The full-screen player in explicit-Composer form: FullPlayerContent over the artwork-tinted backdrop,
 * with the queue sheet, the sleep-timer dialog and the song details on demand. Shuffle toggles
 * between Shuffle and Ordered; repeat cycles Ordered -> RepeatList -> RepeatCurrent -> Ordered,
 * and from Shuffle starts at RepeatList. Without a current song it draws nothing.
 *
 * The parameters come in the order of NortaVexAppKt$$ExternalSyntheticLambda143's fields, which
 * is registered to run it again; the return without a song registers the same values through
 * NortaVexAppKt$$ExternalSyntheticLambda153. A composable calls it with currentComposer and zero
 * changed flags.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun FullPlayer(
    uiState: PlayerUiState,
    playbackProgressState: StateFlow<PlaybackProgressState>,
    isFavorite: Boolean,
    playlists: List<MusicPlaylist>,
    onPlayQueueSong: (Song) -> Unit,
    onRemoveFromQueue: (Song) -> Unit,
    onMoveQueuedSong: (Song, Int) -> Unit,
    onClearUpcomingQueue: () -> Unit,
    onCreatePlaylistFromQueue: (String) -> Boolean,
    onAddQueueToPlaylist: (String) -> Int,
    onStartSleepTimer: (Long) -> Unit,
    onCancelSleepTimer: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onSeek: (Long) -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToPlaylist: (String) -> Unit,
    onPlaybackModeChange: (PlaybackMode) -> Unit,
    onBack: () -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
) {
    // Every return must be preceded by endRestartGroup on this composer, which both branches do.
    // The key has to stay stable so remembered values in the body match up across recompositions.
    val restartComposer = composer.startRestartGroup(-1920375467)
    // The song is read once, and every lambda below captures it. Dialogs, slots and the queue
    // fallback all show the song this call saw until the group runs again.
    val song = uiState.currentSong
    if (song == null) {
        // The ?. skips registration when endRestartGroup returns no scope. Otherwise the runtime
        // can call FullPlayer again with these same arguments and flags.
        @Suppress("UNCHECKED_CAST")
        restartComposer.endRestartGroup()?.updateScope(
            `NortaVexAppKt$$ExternalSyntheticLambda153`(
                uiState, playbackProgressState, isFavorite, playlists, onPlayQueueSong,
                onRemoveFromQueue, onMoveQueuedSong, onClearUpcomingQueue, onCreatePlaylistFromQueue,
                onAddQueueToPlaylist, onStartSleepTimer, onCancelSleepTimer, onTogglePlayPause, onNext,
                onPrevious, onSeek, onToggleFavorite, onAddToPlaylist, onPlaybackModeChange, onBack,
                changed, changed1,
            ) as (Composer, Int) -> Unit,
        )
        // The body below is not composed, so its remembered flags and animations are dropped. When
        // a song appears again, the sheet and dialogs start closed.
        return
    }
    // The three dialog flags use rememberSaveable, so an open queue sheet, timer dialog or details
    // dialog reopens after the activity is recreated. The vinyl flag is handed to the artwork slot
    // as state rather than read here.
    val body: @Composable () -> Unit = {
        val colorScheme = MaterialTheme.colorScheme
        val highPerformanceMode = LocalHighPerformanceMode.current
        var showQueue by rememberSaveable { mutableStateOf(false) }
        var showSleepTimer by rememberSaveable { mutableStateOf(false) }
        var showSongDetails by rememberSaveable { mutableStateOf(false) }
        val showVinylArtwork = rememberSaveable { mutableStateOf(false) }
        // As on the home card, high-performance mode loads no artwork colours.
        val appearance = rememberArtworkAppearance(song.artworkUri.takeUnless { highPerformanceMode })
        val artworkColor by animateColorAsState(
            targetValue = appearance?.playbackColor ?: colorScheme.surfaceVariant,
            animationSpec = nortaVexMotionSpec(360),
            label = "fullPlayerArtworkColor",
        )
        // The paused button rests slightly smaller and a favourite heart slightly larger.
        val playPauseScale by animateFloatAsState(
            targetValue = if (uiState.isPlaying) 1f else 0.94f,
            animationSpec = nortaVexMotionSpec(180),
            label = "fullPlayerPlayPauseScale",
        )
        val favoriteScale by animateFloatAsState(
            targetValue = if (isFavorite) 1.12f else 1f,
            animationSpec = nortaVexMotionSpec(180),
            label = "fullPlayerFavoriteScale",
        )
        val mutedText = Color.White.copy(alpha = 0.72f)
        val toggleShuffle = {
            onPlaybackModeChange(
                if (uiState.playbackMode == PlaybackMode.Shuffle) PlaybackMode.Ordered else PlaybackMode.Shuffle,
            )
        }
        val cycleRepeat = {
            onPlaybackModeChange(
                when (uiState.playbackMode) {
                    // Both actions read the playbackMode captured in this composition. From
                    // Shuffle, three repeat presses go to RepeatList, then RepeatCurrent, then
                    // Ordered, which also leaves shuffle off. Any mode other than RepeatList and
                    // RepeatCurrent lands on RepeatList.
                    PlaybackMode.RepeatList -> PlaybackMode.RepeatCurrent
                    // Cycling past RepeatCurrent returns to Ordered, never to Shuffle, so shuffle
                    // is switched on again only through toggleShuffle.
                    PlaybackMode.RepeatCurrent -> PlaybackMode.Ordered
                    else -> PlaybackMode.RepeatList
                },
            )
        }
        val artworkContent = FullPlayerArtworkContent(highPerformanceMode, showVinylArtwork, song, uiState)
        val timelineContent = PlayerTimelineContent(
            song = song,
            playbackProgressState = playbackProgressState,
            onSeek = onSeek,
            primaryText = Color.White,
            timelineInactive = Color.White.copy(alpha = 0.24f),
            mutedText = mutedText,
        )
        val addToPlaylistContent = FullPlayerAddToPlaylist(playlists, uiState, song, onAddToPlaylist)

        BackHandler(onBack = onBack)

        AnimatedArtworkBackdrop(
            color = artworkColor,
            appearance = appearance,
            modifier = Modifier.fillMaxSize(),
        ) {
            // The play state reaches the transport here. djStatusLabel is null when autoDjStatus
            // or its phase is null. The three slots wrap the objects built above, so each object
            // is created once per run of the body.
            FullPlayerContent(
                song = song,
                sourceCaption = "Reproduciendo desde",
                sourceName = uiState.playbackQueueOriginLabel(),
                isFavorite = isFavorite,
                isPlaying = uiState.isPlaying,
                playbackMode = uiState.playbackMode,
                playButtonColor = whitePlaybackColor(colorScheme.primary),
                mutedText = mutedText,
                favoriteTint = if (isFavorite) colorScheme.primary else Color.White,
                favoriteScale = favoriteScale,
                playPauseScale = playPauseScale,
                djStatusLabel = uiState.autoDjStatus?.phase?.displayLabel,
                timerRemainingMs = uiState.sleepRemainingMs,
                onClose = onBack,
                onShowSongDetails = { showSongDetails = true },
                onToggleFavorite = onToggleFavorite,
                onTogglePlayPause = onTogglePlayPause,
                onPrevious = onPrevious,
                onNext = onNext,
                onToggleShuffle = toggleShuffle,
                onCycleRepeat = cycleRepeat,
                onShowSleepTimer = { showSleepTimer = true },
                onShowQueue = { showQueue = true },
                artwork = { layoutModifier -> artworkContent(layoutModifier) },
                timeline = { timelineContent() },
                addToPlaylist = { addToPlaylistContent() },
            )
        }

        if (showQueue) {
            // skipPartiallyExpanded opens the sheet at full height. The sheet state is remembered
            // inside this branch, so each opening starts from a fresh state, and dismissing only
            // clears the flag.
            ModalBottomSheet(
                onDismissRequest = { showQueue = false },
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                containerColor = colorScheme.surface,
            ) {
                // The sheet shares toggleShuffle with the player. Its timer button sets
                // showSleepTimer without clearing showQueue, so the sheet stays open while the
                // timer dialog shows.
                PlaybackQueueSheet(
                    queue = uiState.queue,
                    // The song at the queue's current index, while the index points into it.
                    currentSong = uiState.queue.getOrNull(uiState.currentIndex) ?: song,
                    playlists = playlists,
                    songs = uiState.songs,
                    sourceLabel = uiState.playbackQueueOriginLabel(),
                    isPlaying = uiState.isPlaying,
                    playbackMode = uiState.playbackMode,
                    sleepTimerMs = uiState.sleepRemainingMs,
                    onPlaySong = onPlayQueueSong,
                    onTogglePlayPause = onTogglePlayPause,
                    onRemoveSong = onRemoveFromQueue,
                    onMoveSong = onMoveQueuedSong,
                    onClearUpcomingQueue = onClearUpcomingQueue,
                    onCreatePlaylistFromQueue = onCreatePlaylistFromQueue,
                    onAddQueueToPlaylist = onAddQueueToPlaylist,
                    onToggleShuffle = toggleShuffle,
                    onOpenSleepTimer = { showSleepTimer = true },
                    onDismiss = { showQueue = false },
                )
            }
        }

        if (showSleepTimer) {
            // Only onDismiss clears the flag here. Starting or cancelling a timer passes straight
            // to the caller's callbacks.
            SleepTimerDialog(
                remainingMs = uiState.sleepRemainingMs,
                onStartSleepTimer = onStartSleepTimer,
                onCancelSleepTimer = onCancelSleepTimer,
                onDismiss = { showSleepTimer = false },
            )
        }

        if (showSongDetails) {
            // The dialog shows the song captured for this composition, not the queue's current
            // entry.
            SongDetailsDialog(song = song, onDismiss = { showSongDetails = false })
        }
    }
    // The body runs directly in the restart group opened above, with 0 as its changed flags, so
    // everything it remembers is keyed under that group.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(restartComposer, 0)
    // The runtime calls this lambda to run FullPlayer again with these arguments and flags. Its
    // argument order must match Lambda153's above, so any new parameter has to be added to both
    // calls.
    @Suppress("UNCHECKED_CAST")
    restartComposer.endRestartGroup()?.updateScope(
        `NortaVexAppKt$$ExternalSyntheticLambda143`(
            uiState, playbackProgressState, isFavorite, playlists, onPlayQueueSong, onRemoveFromQueue,
            onMoveQueuedSong, onClearUpcomingQueue, onCreatePlaylistFromQueue, onAddQueueToPlaylist,
            onStartSleepTimer, onCancelSleepTimer, onTogglePlayPause, onNext, onPrevious, onSeek,
            onToggleFavorite, onAddToPlaylist, onPlaybackModeChange, onBack, changed, changed1,
        ) as (Composer, Int) -> Unit,
    )
}
