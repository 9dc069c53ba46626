/*
 * Combines the connected MediaController's queue with the loaded song library into one
 * PlayerUiState flow, keeps a separate progress flow, and carries out the UI's playback, queue,
 * playlist and DJ requests. The controller and the library both arrive asynchronously, and the
 * saved session is restored only once both are present. A play request made before the controller
 * connects is held in pendingPlayback and runs instead of that restore. Each playback change goes
 * through startPlayback or patchQueue, and updateFromPlayer then rebuilds the queue from
 * songsById; playerListener repeats this on every player event. DJ settings and the playing
 * collection's mix context are pushed into MusicService's companion, and web panel commands are
 * moved onto the main thread.
 */
package com.nortavex.app.player

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.nortavex.app.data.PlaylistMutation
import com.nortavex.app.data.Song
import com.nortavex.app.data.orderedSongsFrom
import com.nortavex.app.data.withNewPlaylist
import com.nortavex.app.data.withPlaylistCover
import com.nortavex.app.data.withQueueAddedToPlaylist
import com.nortavex.app.data.withSongAddedToPlaylist
import com.nortavex.app.data.withSongRemovedFromPlaylist
import com.nortavex.app.data.withoutPlaylist
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the library and the player state for the UI. Playback runs in MusicService, driven through
 * a MediaController; favorites, playlists and the playback session live in MusicPersistenceStore.
 * Every controller call happens on the main thread.
 */
class MusicViewModel(application: Application) : AndroidViewModel(application), WebPanelController {
    /**
     * Every write goes through update or copy, so each change starts from the latest state;
     * internal so other code in the module can read and change it.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * Position and duration are kept apart from _uiState, so the ticker's 500 ms updates emit only
     * this small state and not the whole UI state.
     */
    private val _playbackProgress = MutableStateFlow(PlaybackProgressState())
    val playbackProgress: StateFlow<PlaybackProgressState> = _playbackProgress.asStateFlow()

    internal val repository = MusicRepository()
    /**
     * Read synchronously during construction, by the init block and by the _collectionMixes
     * initializer.
     */
    private val store = MusicPersistenceStore(application)

    /** Null until the controller has connected to MusicService, and again once cleared. */
    @Volatile
    internal var controller: MediaController? = null
    /**
     * Built in init and released in onCleared; its listener runs onControllerReady on the main
     * executor.
     */
    private val controllerFuture: ListenableFuture<MediaController>
    /**
     * At most one timer runs: startSleepTimer and cancelSleepTimer cancel the old job, and
     * onCleared cancels it too.
     */
    internal var sleepTimerJob: Job? = null

    /**
     * A new load cancels the previous one, so songsById and songsLoaded come only from the latest
     * completed load.
     */
    private var loadJob: Job? = null
    private var progressJob: Job? = null
    /**
     * The only lookup from a media id to a Song; updateFromPlayer, restoring and previews skip any
     * id that is not in it.
     */
    private var songsById: Map<Long, Song> = emptyMap()
    /**
     * Set after the first load completes, even when reading failed with SecurityException;
     * restoreSavedSession waits for it.
     */
    private var songsLoaded = false
    /**
     * Makes applyStartSettings run only once per view model, even when it is called again.
     */
    private var startSettingsApplied = false
    /**
     * Makes the saved session load at most once. It is also set when a pending play request runs,
     * so a later library load cannot replace that queue with the saved one.
     */
    private var sessionRestoreChecked = false
    /**
     * onControllerReady can still fire after onCleared; this flag makes it return without adopting
     * the controller.
     */
    private var cleared = false

    /** A play request made before the controller connected; it runs once it has. */
    private var pendingPlayback: (() -> Unit)? = null

    /** The session restored paused at start, until it is resumed, dismissed or replaced. */
    private var restoredSession: PlaybackSessionSnapshot? = null

    /** The last songs played, newest first, for the web panel. */
    @Volatile
    private var recentSongs: List<Song> = emptyList()

    /**
     * onEvents reports a batch of events together, so the state is rebuilt once per batch rather
     * than once per event.
     */
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            updateFromPlayer(player)
            val songChanged = events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION)
            // Runs after updateFromPlayer, so currentSong is already the song just transitioned
            // to.
            if (songChanged) rememberRecentSong()
            // The session is saved when the song changes and when playback stops.
            if (songChanged || (events.contains(Player.EVENT_IS_PLAYING_CHANGED) && !player.isPlaying)) {
                savePlaybackSession()
            }
        }
    }

    /**
     * Loads favorites and playlists before the controller exists, so the lists show while the
     * connection is still being made.
     */
    init {
        _uiState.update {
            it.copy(favoriteSongIds = store.loadFavoriteSongIds(), playlists = store.loadPlaylists())
        }
        val token = SessionToken(application, ComponentName(application, MusicService::class.java))
        controllerFuture = MediaController.Builder(application, token).buildAsync()
        // The main executor makes onControllerReady, and every controller call it starts, run on
        // the main thread.
        controllerFuture.addListener(::onControllerReady, ContextCompat.getMainExecutor(application))
        // Unregistered in onCleared; until then the web panel may call handleCommand and snapshot.
        WebPanelBridge.registerController(this)
        // The full player shows the mix's status while DJ mixing is on.
        viewModelScope.launch {
            // The DJ mode flag and the collection context are read each time a status is emitted;
            // when neither is set the full player gets null and shows no mix status.
            MusicService.autoDjStatus.collect { status ->
                val shown = status.takeIf { MusicService.djModeEnabled || MusicService.collectionMixContext != null }
                _uiState.update { it.copy(autoDjStatus = shown) }
            }
        }
    }

    private fun onControllerReady() {
        if (cleared) return
        // get() does not block here, because the future has completed. On failure the error is
        // logged, controller stays null and every controller call keeps returning early.
        val connected = runCatching { controllerFuture.get() }
            .onFailure { Log.w(TAG, "No se pudo conectar con el reproductor", it) }
            .getOrNull() ?: return
        controller = connected
        connected.addListener(playerListener)
        // A service that already holds a queue keeps its own mode; a fresh one takes the chosen mode.
        if (connected.mediaItemCount == 0) applyPlaybackMode(connected, _uiState.value.playbackMode)
        updateFromPlayer(connected)
        // A play request made before the connection wins over the saved session: it runs, and the
        // restore is marked as done so it never runs later.
        val pending = pendingPlayback
        if (pending != null) {
            pendingPlayback = null
            sessionRestoreChecked = true
            pending()
        } else {
            // Does nothing until the songs are loaded; loadLibrary then calls it again.
            restoreSavedSession()
        }
    }

    /**
     * The session is saved first because savePlaybackSession needs the controller, which is
     * released below.
     */
    override fun onCleared() {
        savePlaybackSession()
        // Set before the future is released, so a connection callback that arrives late is
        // ignored.
        cleared = true
        WebPanelBridge.unregisterController(this)
        sleepTimerJob?.cancel()
        controller?.removeListener(playerListener)
        controller = null
        MediaController.releaseFuture(controllerFuture)
        super.onCleared()
    }

    // Library

    /** Loads the songs once the audio permission is granted. */
    fun onAudioPermissionResult(granted: Boolean) {
        // With the permission denied the loading indicator stops, and songsLoaded stays false, so
        // a later grant still loads the library.
        if (!granted) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        // Skips the load once the songs are loaded or while a load is running, so repeated
        // permission results start at most one load.
        if (!songsLoaded && loadJob?.isActive != true) loadLibrary()
    }

    fun refreshLibrary() {
        // Unlike a permission result, this always reloads, and it cancels any load already
        // running.
        loadLibrary()
    }

    private fun loadLibrary() {
        loadJob?.cancel()
        _uiState.update { it.copy(isLoading = true) }
        loadJob = viewModelScope.launch {
            val songs = try {
                loadSongsFromRepository()
            } catch (error: SecurityException) {
                Log.w(TAG, "Sin permiso para leer la música", error)
                // Without permission the songs already shown are kept; the load still counts as
                // done.
                _uiState.value.songs
            }
            // songsById is filled before updateFromPlayer, so queue items found in the new library
            // now map to songs.
            songsById = songs.associateBy { it.id }
            songsLoaded = true
            _uiState.update { it.withLibrary(songs = songs).copy(isLoading = false) }
            controller?.let(::updateFromPlayer)
            // Second trigger of the restore: the controller may have connected before the songs
            // loaded.
            restoreSavedSession()
        }
    }

    fun setHiddenFolderPaths(paths: Set<String>) {
        // Goes through withLibrary so the visible songs and folders are derived again with the new
        // hidden folders.
        _uiState.update { it.withLibrary(hiddenFolderPaths = paths) }
    }

    fun setExcludeSmallAudios(exclude: Boolean) {
        _uiState.update { it.withLibrary(excludeSmallAudios = exclude) }
    }

    /** The start folder, mode and sort apply once, when the app starts. */
    fun applyStartSettings(folderPath: String?, playbackMode: PlaybackMode, sortMode: SortMode) {
        if (startSettingsApplied) return
        startSettingsApplied = true
        _uiState.update {
            // A blank start folder counts as no folder selected.
            it.copy(selectedFolderPath = folderPath?.ifBlank { null }, sortMode = sortMode, playbackMode = playbackMode)
        }
        // Only a player with an empty queue takes the start mode. Without a controller the mode is
        // kept in the state, and onControllerReady applies it on connection.
        controller?.takeIf { it.mediaItemCount == 0 }?.let {
            applyPlaybackMode(it, playbackMode)
            updateFromPlayer(it)
        }
    }

    fun setSelectedFolder(path: String?) {
        _uiState.update { it.copy(selectedFolderPath = path?.ifBlank { null }) }
    }

    fun setSortMode(mode: SortMode) {
        _uiState.update { it.copy(sortMode = mode) }
    }

    /**
     * Derives visibleSongs, allFolders and folders from the same three inputs at once, so the
     * lists never disagree; any argument left out keeps its current value.
     */
    private fun PlayerUiState.withLibrary(
        songs: List<Song> = this.songs,
        hiddenFolderPaths: Set<String> = this.hiddenFolderPaths,
        excludeSmallAudios: Boolean = this.excludeSmallAudios,
    ): PlayerUiState {
        val allFolders = songs.toFolders()
        return copy(
            songs = songs,
            hiddenFolderPaths = hiddenFolderPaths,
            excludeSmallAudios = excludeSmallAudios,
            visibleSongs = songs.visibleSongs(hiddenFolderPaths, excludeSmallAudios),
            allFolders = allFolders,
            folders = allFolders.visibleFolders(hiddenFolderPaths),
        )
    }

    /** The songs list as shown: the selected folder, without hidden folders or small audios, sorted. */
    private fun PlayerUiState.shownSongs(): List<Song> =
        songs.filteredAndSorted(selectedFolderPath, sortMode, hiddenFolderPaths, excludeSmallAudios)

    // Playback

    internal fun updateFromPlayer(player: Player) {
        // The queue holds only items whose ids parse and are in the library, and currentIndex is a
        // position in that filtered list. Example: player ids [5, 9, 7] with 9 unknown and item 2
        // current give queue [5, 7] with currentIndex 1. When the current item is itself skipped,
        // currentIndex stays -1 and currentSong is null.
        val currentItemIndex = player.currentMediaItemIndex
        val queue = ArrayList<Song>(player.mediaItemCount)
        var currentIndex = -1
        for (index in 0 until player.mediaItemCount) {
            val song = songsById[player.getMediaItemAt(index).mediaId.toLongOrNull()] ?: continue
            if (index == currentItemIndex) currentIndex = queue.size
            queue += song
        }
        val currentSong = queue.getOrNull(currentIndex)
        // Also true while buffering with playWhenReady set, so the control shows pause before any
        // sound starts.
        val playing = player.isPlaybackActive()
        // Playing by any means adopts the restored session; a restored session follows its song.
        restoredSession = if (playing) null else restoredSession?.let { session ->
            currentSong?.let { session.copy(currentSongId = it.id) } ?: session
        }
        // restoredSessionAvailable can only stay true or turn false here; restoreSavedSession is
        // the only place that sets it to true.
        _uiState.update { state ->
            state.copy(
                currentSong = currentSong,
                isPlaying = playing,
                queue = queue,
                currentIndex = currentIndex,
                playbackMode = player.playbackMode(),
                restoredSessionAvailable = state.restoredSessionAvailable && restoredSession != null && currentSong != null,
            )
        }
        updateProgress(player)
        // The ticker runs only while playback is active; when paused, the last position stays in
        // place.
        if (playing) startProgressTicker() else stopProgressTicker()
    }

    private fun updateProgress(player: Player) {
        // Before the player knows the duration (unset or not positive), the library's duration of
        // the current song is used, and 0 when there is none.
        val duration = player.duration.takeIf { it != C.TIME_UNSET && it > 0L }
            ?: _uiState.value.currentSong?.durationMs
            ?: 0L
        _playbackProgress.value = PlaybackProgressState(
            durationMs = duration,
            positionMs = player.currentPosition.coerceAtLeast(0L),
        )
    }

    private fun startProgressTicker() {
        // Never starts a second ticker while one is running. Each tick reads the current
        // controller and skips the update when it is null.
        if (progressJob?.isActive == true) return
        progressJob = viewModelScope.launch {
            while (isActive) {
                controller?.let(::updateProgress)
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun stopProgressTicker() {
        progressJob?.cancel()
        progressJob = null
    }

    /** Plays the shown songs list from this song, or the song alone when the list lacks it. */
    fun playSong(song: Song) {
        val state = _uiState.value
        // A song missing from the shown list (filtered out, or in another folder) plays alone, so
        // indexOfFirst below finds it in either case.
        val songs = state.shownSongs().takeIf { list -> list.any { it.id == song.id } } ?: listOf(song)
        // The selected folder path, which may be null, is kept as the queue source key.
        startPlayback(songs, songs.indexOfFirst { it.id == song.id }, PlaybackQueueSource.Songs, state.selectedFolderPath)
    }

    fun playVisibleList() {
        val state = _uiState.value
        val songs = state.shownSongs()
        // An empty shown list starts nothing.
        if (songs.isEmpty()) return
        startPlayback(songs, 0, PlaybackQueueSource.Songs, state.selectedFolderPath)
    }

    fun playQueuedSong(song: Song, songs: List<Song>, source: PlaybackQueueSource, key: String?) {
        // A song that is not in the given list plays alone, under the same source and key.
        val index = songs.indexOfFirst { it.id == song.id }
        if (index < 0) {
            startPlayback(listOf(song), 0, source, key)
        } else {
            startPlayback(songs, index, source, key)
        }
    }

    fun playQueue(songs: List<Song>, source: PlaybackQueueSource, key: String?) {
        if (songs.isEmpty()) return
        startPlayback(songs, 0, source, key)
    }

    /**
     * Each caller passes a non-empty list; with an empty one lastIndex is -1 and coerceIn throws.
     */
    private fun startPlayback(
        songs: List<Song>,
        startIndex: Int,
        source: PlaybackQueueSource,
        key: String?,
    ) {
        val c = controller
        if (c == null) {
            // Only the last request made before the connection is kept; it replaces any earlier
            // one.
            pendingPlayback = { startPlayback(songs, startIndex, source, key) }
            return
        }
        // A new queue replaces the restored one, so that session can no longer be resumed or
        // dismissed.
        restoredSession = null
        _uiState.update {
            it.copy(playbackQueueSource = source, playbackQueueSourceKey = key, restoredSessionAvailable = false)
        }
        // Runs after the new source and key are in the state and before the queue changes, so
        // MusicService already has the collection's context when the first song of the queue plans
        // its mix.
        publishCollectionMixContext()
        c.setMediaItems(songs.map { it.toMediaItem() }, startIndex.coerceIn(0, songs.lastIndex), 0L)
        c.prepare()
        c.play()
        updateFromPlayer(c)
        // Saved at once, without waiting for a song change or a stop.
        savePlaybackSession()
    }

    fun previous() {
        val c = controller ?: return
        // The controller picks between restarting the song and going to the previous one.
        c.seekToPrevious()
        updateFromPlayer(c)
    }

    fun next() {
        val c = controller ?: return
        c.seekToNext()
        updateFromPlayer(c)
    }

    fun togglePlayPause() {
        val c = controller ?: return
        when {
            // A restored session goes through resumeRestoredSession, which puts the saved queue
            // back if the player no longer holds it.
            _uiState.value.restoredSessionAvailable -> {
                resumeRestoredSession()
                return
            }
            // With an empty queue, play starts the shown list.
            c.mediaItemCount == 0 -> {
                playVisibleList()
                return
            }
            c.isPlaybackActive() -> c.pause()
            else -> {
                // An idle player must be prepared before it can play, and an ended one is moved to
                // its default position so that play starts it again.
                if (c.playbackState == Player.STATE_IDLE) c.prepare()
                if (c.playbackState == Player.STATE_ENDED) c.seekToDefaultPosition()
                c.play()
            }
        }
        updateFromPlayer(c)
    }

    fun seekTo(positionMs: Long) {
        val c = controller ?: return
        // The progress is updated at once, so the slider does not wait for the next tick.
        c.seekTo(positionMs.coerceAtLeast(0L))
        updateProgress(c)
    }

    fun setPlaybackMode(mode: PlaybackMode) {
        // The mode is kept in the state even with no controller; onControllerReady applies it
        // later to a service whose queue is empty.
        _uiState.update { it.copy(playbackMode = mode) }
        val c = controller ?: return
        applyPlaybackMode(c, mode)
        updateFromPlayer(c)
        savePlaybackSession()
    }

    private fun applyPlaybackMode(player: Player, mode: PlaybackMode) {
        // The mapping reverses Player.playbackMode: Shuffle and Ordered both turn repeat off and
        // differ only in the shuffle flag, so reading a mode back gives the mode that was set.
        player.shuffleModeEnabled = mode == PlaybackMode.Shuffle
        player.repeatMode = when (mode) {
            PlaybackMode.RepeatList -> Player.REPEAT_MODE_ALL
            PlaybackMode.RepeatCurrent -> Player.REPEAT_MODE_ONE
            PlaybackMode.Ordered, PlaybackMode.Shuffle -> Player.REPEAT_MODE_OFF
        }
    }

    // Session

    fun savePlaybackSession() {
        val c = controller ?: return
        // Queue positions whose ids could not be parsed read as 0 in queueIds and are dropped
        // here.
        val queueIds = c.queueIds().filter { it > 0L }
        // With no current song whose id parses, or an empty queue, nothing is written and the
        // snapshot saved last stays.
        val currentSongId = c.currentMediaItem?.mediaId?.toLongOrNull()?.takeIf { it > 0L } ?: return
        if (queueIds.isEmpty()) return
        // The mode comes from the UI state and not from the player.
        val state = _uiState.value
        store.savePlaybackSession(
            PlaybackSessionSnapshot(
                queueIds = queueIds,
                currentSongId = currentSongId,
                positionMs = c.currentPosition.coerceAtLeast(0L),
                playbackMode = state.playbackMode,
                source = state.playbackQueueSource,
                sourceKey = state.playbackQueueSourceKey,
            )
        )
    }

    /**
     * Once the songs are loaded and the controller connected, a saved session goes back into the
     * player paused, unless the service still holds a queue of its own.
     */
    private fun restoreSavedSession() {
        val c = controller ?: return
        if (sessionRestoreChecked || !songsLoaded) return
        // Set before the checks below, so the restore is tried once even when the service has a
        // queue or nothing was saved.
        sessionRestoreChecked = true
        // A service that still holds a queue, for example from before the view model was created,
        // keeps it.
        if (c.mediaItemCount > 0) return
        val saved = store.loadPlaybackSession() ?: return
        // Songs that left the library are dropped from the restored queue.
        val songs = saved.queueIds.mapNotNull(songsById::get)
        val startIndex = songs.indexOfFirst { it.id == saved.currentSongId }
        // If the saved current song has left the library, no session is restored.
        if (startIndex < 0) return
        // The snapshot keeps the queue after filtering, so it can be compared with the player's
        // timeline later. Example: saved ids [3, 8, 4] with 8 gone become [3, 4].
        restoredSession = saved.copy(queueIds = songs.map { it.id })
        // The saved mode is applied before the queue is set, so the player's mode matches it from
        // the start.
        saved.playbackMode?.let { mode ->
            _uiState.update { it.copy(playbackMode = mode) }
            applyPlaybackMode(c, mode)
        }
        _uiState.update {
            it.copy(
                playbackQueueSource = saved.source,
                playbackQueueSourceKey = saved.sourceKey,
                restoredSessionAvailable = true,
            )
        }
        publishCollectionMixContext()
        // Paused before the new queue, so prepare loads the song at the saved position without
        // starting playback.
        c.pause()
        c.setMediaItems(songs.map { it.toMediaItem() }, startIndex, saved.positionMs.coerceAtLeast(0L))
        c.prepare()
        // Playback is not active, so updateFromPlayer keeps restoredSession.
        updateFromPlayer(c)
    }

    fun resumeRestoredSession() {
        val c = controller ?: return
        // Taken and cleared before any checks, so a resume is tried only once.
        val session = restoredSession
        restoredSession = null
        _uiState.update { it.copy(restoredSessionAvailable = false) }
        // A null session counts as held, so whatever the player holds plays. Otherwise
        // playbackQueueOriginMatchesTimeline compares the snapshot with the player's queue and
        // current item.
        val playerHoldsSession = session == null || playbackQueueOriginMatchesTimeline(
            savedQueueIds = session.queueIds,
            savedCurrentSongId = session.currentSongId,
            timelineMediaIds = List(c.mediaItemCount) { c.getMediaItemAt(it).mediaId },
            currentMediaId = c.currentMediaItem?.mediaId,
        )
        // Once the player no longer holds the session, its queue is set again from the snapshot.
        // The current song is the one updateFromPlayer last tracked, and playback starts at the
        // saved position.
        if (!playerHoldsSession && session != null) {
            val songs = session.queueIds.mapNotNull(songsById::get)
            val startIndex = songs.indexOfFirst { it.id == session.currentSongId }
            // If that song is no longer in the library, nothing plays.
            if (startIndex < 0) return
            c.setMediaItems(songs.map { it.toMediaItem() }, startIndex, session.positionMs.coerceAtLeast(0L))
        }
        if (c.playbackState == Player.STATE_IDLE) c.prepare()
        c.play()
        updateFromPlayer(c)
    }

    /** Forgets the restored session: the saved one is cleared and the player leaves its queue. */
    fun dismissRestoredSession() {
        val session = restoredSession
        restoredSession = null
        _uiState.update { it.copy(restoredSessionAvailable = false) }
        // The saved snapshot is cleared even without a controller.
        store.clearPlaybackSession()
        val c = controller ?: return
        // The player's queue is stopped and cleared only while it is not playing and still holds
        // the restored queue; a queue started some other way is left as it is.
        if (session != null && !c.isPlaybackActive() && playbackQueueOriginMatchesTimeline(
                savedQueueIds = session.queueIds,
                savedCurrentSongId = session.currentSongId,
                timelineMediaIds = List(c.mediaItemCount) { c.getMediaItemAt(it).mediaId },
                currentMediaId = c.currentMediaItem?.mediaId,
            )
        ) {
            c.stop()
            c.clearMediaItems()
        }
        updateFromPlayer(c)
    }

    // Favorites and playlists

    fun toggleFavorite(songId: Long) {
        // Adds the id if it is missing and removes it if present; the new set is stored at once.
        val favorites = _uiState.value.favoriteSongIds.let { ids ->
            if (songId in ids) ids - songId else ids + songId
        }
        _uiState.update { it.copy(favoriteSongIds = favorites) }
        store.saveFavoriteSongIds(favorites)
    }

    /**
     * Each new playlist gets a random UUID as its id; returns whether the mutation changed the
     * playlists.
     */
    fun createPlaylist(name: String): Boolean =
        applyPlaylistMutation(_uiState.value.playlists.withNewPlaylist(name, UUID.randomUUID().toString()))

    fun deletePlaylist(playlistId: String) {
        applyPlaylistMutation(_uiState.value.playlists.withoutPlaylist(playlistId))
    }

    fun addSongToPlaylist(playlistId: String, songId: Long) {
        applyPlaylistMutation(_uiState.value.playlists.withSongAddedToPlaylist(playlistId, songId))
    }

    fun removeSongFromPlaylist(playlistId: String, songId: Long) {
        applyPlaylistMutation(_uiState.value.playlists.withSongRemovedFromPlaylist(playlistId, songId))
    }

    fun setPlaylistCover(playlistId: String, coverSongId: Long?) {
        applyPlaylistMutation(_uiState.value.playlists.withPlaylistCover(playlistId, coverSongId))
    }

    fun createPlaylistFromQueue(name: String): Boolean {
        // Each queued song counts once, at its first place in the queue.
        val queueIds = _uiState.value.queue.map { it.id }.distinct()
        return applyPlaylistMutation(
            _uiState.value.playlists.withNewPlaylist(name, UUID.randomUUID().toString(), queueIds)
        )
    }

    /** Returns how many queue songs were new to the playlist. */
    fun addQueueToPlaylist(playlistId: String): Int {
        val state = _uiState.value
        val result = state.playlists.withQueueAddedToPlaylist(playlistId, state.queue.map { it.id })
        // State and storage are written only when at least one song was added.
        if (result.addedSongCount > 0) {
            _uiState.update { it.copy(playlists = result.playlists) }
            store.savePlaylists(result.playlists)
        }
        return result.addedSongCount
    }

    private fun applyPlaylistMutation(mutation: PlaylistMutation): Boolean {
        // A mutation that changes nothing writes neither the state nor the store.
        if (mutation.changed) {
            _uiState.update { it.copy(playlists = mutation.playlists) }
            store.savePlaylists(mutation.playlists)
        }
        return mutation.changed
    }

    // Queue

    /** Puts the song right after the current one; with nothing playing it plays the song. */
    fun playNext(song: Song) {
        val state = _uiState.value
        val current = state.currentSong
        // With no current song or no controller, the song starts playing alone; startPlayback
        // defers the request until the controller connects.
        if (current == null || controller == null) {
            startPlayback(listOf(song), 0, PlaybackQueueSource.Songs, null)
            return
        }
        if (song.id == current.id) return
        // Any copy of the song is removed first, and then the song goes right after the current
        // one. Example: queue [A, B, C, D] with B current and song D gives [A, B, C] and then [A,
        // B, D, C].
        val desired = state.queue.filterNot { it.id == song.id }.toMutableList()
        desired.add(desired.indexOfFirst { it.id == current.id } + 1, song)
        patchQueue(desired)
    }

    /** Puts the song at the end of the queue; with nothing playing it plays the song. */
    fun playAtEnd(song: Song) {
        val state = _uiState.value
        val current = state.currentSong
        if (current == null || controller == null) {
            startPlayback(listOf(song), 0, PlaybackQueueSource.Songs, null)
            return
        }
        // The current song is never moved to the end.
        if (song.id == current.id) return
        patchQueue(state.queue.filterNot { it.id == song.id } + song)
    }

    /** Plays a song of the current queue. */
    fun playQueueSong(song: Song) {
        val c = controller ?: return
        // Looks up the position in the player's own queue, because the UI queue omits unknown
        // items and its indices can differ; the first occurrence of the id is played.
        val index = c.queueIds().indexOf(song.id)
        if (index < 0) return
        // Playing from the queue adopts the restored queue, so the resume offer is dropped.
        restoredSession = null
        _uiState.update { it.copy(restoredSessionAvailable = false) }
        c.seekToDefaultPosition(index)
        if (c.playbackState == Player.STATE_IDLE) c.prepare()
        c.play()
        updateFromPlayer(c)
    }

    fun removeFromQueue(song: Song) {
        val c = controller ?: return
        val state = _uiState.value
        if (song.id == state.currentSong?.id) {
            // The plan keeps the current song in place, so the current song itself is removed directly.
            c.removeMediaItem(c.currentMediaItemIndex)
            updateFromPlayer(c)
            savePlaybackSession()
            return
        }
        patchQueue(state.queue.filterNot { it.id == song.id })
    }

    /** Moves a queued song by offset places; an upcoming song stays after the current one. */
    fun moveQueuedSong(song: Song, offset: Int) {
        // A null move (unknown song, zero offset, or no change after clamping) leaves the queue
        // alone.
        val move = _uiState.value.movedQueue(song, offset) ?: return
        patchQueue(move.queue)
    }

    private fun PlayerUiState.movedQueue(song: Song, offset: Int): PlaybackQueueMove? {
        val from = queue.indexOfFirst { it.id == song.id }
        if (from < 0 || offset == 0) return null
        // When the current song comes before the moved one, the lowest target is the slot just
        // after it; otherwise the song can go up to the top. Example: [A, B, C, D] with B current,
        // D moved by -3: from 3, first 2, to clamps to 2, giving [A, B, D, C].
        val first = if (currentIndex in 0 until from) currentIndex + 1 else 0
        val to = (from + offset).coerceIn(first, queue.lastIndex)
        if (to == from) return null
        return PlaybackQueueMove(queue.toMutableList().apply { add(to, removeAt(from)) }, to)
    }

    fun clearUpcomingQueue() {
        val state = _uiState.value
        // With no current song nothing is cleared.
        if (state.currentIndex < 0) return
        // Keeps the songs up to and including the current one.
        patchQueue(state.queue.take(state.currentIndex + 1))
    }

    /**
     * Turns the player's queue into desired around the current song, patching only the changed
     * ranges so the current song plays on. Returns false when the queue cannot be patched.
     */
    private fun patchQueue(desired: List<Song>): Boolean {
        val c = controller ?: return false
        // Without a current song whose id parses, the queue cannot be planned and the method
        // returns false.
        val currentSongId = c.currentMediaItem?.mediaId?.toLongOrNull() ?: return false
        // planPlaybackQueueUpdate gives the patches for the player's queue, or null when the
        // desired queue cannot be reached around the current song.
        val patches = planPlaybackQueueUpdate(c.queueIds(), desired.map { it.id }, currentSongId) ?: return false
        val songById = desired.associateBy { it.id }
        // Patches are applied in the order given. An equal start and end inserts, an empty item
        // list removes, and anything else replaces. Ids missing from desired are dropped, so an
        // insert whose ids are all missing is skipped.
        patches.forEach { patch ->
            val items = patch.songIds.mapNotNull(songById::get).map { it.toMediaItem() }
            when {
                patch.startIndex == patch.endExclusive -> if (items.isNotEmpty()) c.addMediaItems(patch.startIndex, items)
                items.isEmpty() -> c.removeMediaItems(patch.startIndex, patch.endExclusive)
                else -> c.replaceMediaItems(patch.startIndex, patch.endExclusive, items)
            }
        }
        updateFromPlayer(c)
        savePlaybackSession()
        return true
    }

    // Sleep timer

    fun startSleepTimer(durationMs: Long) {
        sleepTimerJob?.cancel()
        // The end is fixed as a wall-clock time when the timer starts; a negative duration counts
        // as 0.
        val endAtMs = System.currentTimeMillis() + durationMs.coerceAtLeast(0L)
        _uiState.update { it.copy(sleepRemainingMs = durationMs.coerceAtLeast(0L)) }
        // Receives the view model so the timer can read and update its state and controller.
        sleepTimerJob = viewModelScope.launch { runSleepTimer(this@MusicViewModel, endAtMs) }
    }

    fun cancelSleepTimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        // Also drops a pending pause-at-end request, and the remaining time reads 0.
        _uiState.update { it.copy(sleepRemainingMs = 0L, sleepPauseAtEndRequested = false) }
    }

    // DJ

    /** What the mixing of the current song is doing, published by MusicService. */
    val autoDjStatus: StateFlow<AutoDjStatus> = MusicService.autoDjStatus

    /** The running or last mix preview. */
    val mixPreviewState: StateFlow<MixPreviewState> = MusicService.mixPreviewState

    /**
     * Loaded from the store when the view model is built.
     */
    private val _collectionMixes = MutableStateFlow(store.loadCollectionMixes())

    /** The mix config of each collection, by collectionMixKey. */
    val collectionMixes: StateFlow<Map<String, CollectionMixConfig>> = _collectionMixes.asStateFlow()

    private val _mixAnalysisState = MutableStateFlow(MixAnalysisState())
    val mixAnalysisState: StateFlow<MixAnalysisState> = _mixAnalysisState.asStateFlow()

    /**
     * An analyzer separate from the one in MusicService, used only for a collection's order
     * suggestion.
     */
    private val beatAnalyzer = DjBeatAnalyzer(application)
    private var analysisJob: Job? = null

    /** The mixing itself runs in MusicService, which reads these settings. */
    fun setDjSettings(enabled: Boolean, mode: DjMixMode, mixSeconds: Int, autoDjSettings: AutoDjSettings) {
        MusicService.updateDjSettings(enabled, mode, mixSeconds, autoDjSettings)
    }

    fun onCollectionMixAction(action: CollectionMixAction) {
        when (action) {
            is CollectionMixAction.SetEnabled -> updateCollectionMix(action.key) {
                // Once accepted, a collection stays accepted; disabling it keeps that.
                it.copy(accepted = it.accepted || action.accept, enabled = action.enabled)
            }
            is CollectionMixAction.UpdateSettings -> updateCollectionMix(action.key) { it.copy(settings = action.settings) }
            is CollectionMixAction.SuggestOrder -> analyzeCollectionMix(action.key)
            is CollectionMixAction.ApplyOrder -> _mixAnalysisState.value
                .takeIf { it.collectionKey == action.key }?.suggestedOrder
                ?.let { order -> updateCollectionMix(action.key) { it.copy(orderedSongIds = order) } }
            is CollectionMixAction.RestoreOrder -> updateCollectionMix(action.key) { it.copy(orderedSongIds = emptyList()) }
            // Stops the analysis; the progress and profiles found so far stay in the state.
            CollectionMixAction.CancelAnalysis -> {
                analysisJob?.cancel()
                _mixAnalysisState.update { it.copy(running = false) }
            }
            is CollectionMixAction.SaveTransition -> updateCollectionMix(action.key) { config ->
                val pair = mixPairKey(action.outgoingId, action.incomingId)
                // Null settings remove the pair's own transition; otherwise the pair's entry is
                // added or replaced.
                config.copy(transitions = action.settings?.let { config.transitions + (pair to it) } ?: (config.transitions - pair))
            }
            is CollectionMixAction.Preview -> {
                // An unknown song on either side starts no preview.
                val outgoing = songsById[action.outgoingId] ?: return
                val incoming = songsById[action.incomingId] ?: return
                // The preview plays instead of the queue.
                controller?.pause()
                // Falls back to the default settings when the collection has no stored config.
                MusicService.startMixPreview(
                    outgoing.toMediaItem(),
                    incoming.toMediaItem(),
                    action.settings,
                    (_collectionMixes.value[action.key] ?: CollectionMixConfig()).settings,
                )
            }
            CollectionMixAction.StopPreview -> MusicService.stopMixPreview(reset = true)
            is CollectionMixAction.PlayInOrder -> {
                // An empty collection starts nothing.
                val songs = collectionMixSongs(action.key).ifEmpty { return }
                // A collection mix plays neither shuffled nor repeating one song.
                val mode = _uiState.value.playbackMode
                // Goes through setPlaybackMode, so the Ordered mode is also applied to the player
                // and saved before the queue starts; RepeatList and Ordered are kept.
                if (mode == PlaybackMode.Shuffle || mode == PlaybackMode.RepeatCurrent) setPlaybackMode(PlaybackMode.Ordered)
                // Favorites use an empty source key; a playlist uses its key with the "playlist:"
                // prefix removed.
                val favorites = action.key == collectionMixKey(PlaybackQueueSource.Favorites)
                startPlayback(
                    songs,
                    0,
                    if (favorites) PlaybackQueueSource.Favorites else PlaybackQueueSource.Playlist,
                    if (favorites) "" else action.key.removePrefix("playlist:"),
                )
            }
        }
    }

    private fun updateCollectionMix(key: String, change: (CollectionMixConfig) -> CollectionMixConfig) {
        val configs = _collectionMixes.value
        // A collection with no config starts from the default; the result is sanitized before it
        // is stored.
        val updated = configs + (key to change(configs[key] ?: CollectionMixConfig()).sanitized())
        _collectionMixes.value = updated
        store.saveCollectionMixes(updated)
        // Republished so MusicService sees the new config; it plans the mix again only when the
        // context differs from the one it holds.
        publishCollectionMixContext()
    }

    /** The collection's songs as listed (favorites sorted, a playlist in its order), in its mix order. */
    private fun collectionMixSongs(key: String): List<Song> {
        val state = _uiState.value
        // Favorites use the visible songs in the current sort order; a playlist uses its own
        // order, minus songs hidden by folder or size.
        val songs = if (key == collectionMixKey(PlaybackQueueSource.Favorites)) {
            state.visibleSongs.filter { it.id in state.favoriteSongIds }.sortedWith(state.sortMode.songComparator())
        } else {
            state.playlists.firstOrNull { collectionMixKey(PlaybackQueueSource.Playlist, it.id) == key }
                ?.orderedSongsFrom(state.songs)?.visibleSongs(state.hiddenFolderPaths, state.excludeSmallAudios)
                .orEmpty()
        }
        val byId = songs.associateBy { it.id }
        // The stored mix order is applied to these ids, and ids with no song are dropped.
        return collectionMixOrder(songs.map { it.id }, _collectionMixes.value[key] ?: CollectionMixConfig()).mapNotNull(byId::get)
    }

    /** Finds each song's tempo, one after the other, and suggests the order that chains them. */
    private fun analyzeCollectionMix(key: String) {
        analysisJob?.cancel()
        // The song list and transitions are read once, at the start; later edits do not change a
        // running analysis.
        val songs = collectionMixSongs(key)
        val transitions = _collectionMixes.value[key]?.transitions.orEmpty()
        _mixAnalysisState.value = MixAnalysisState(collectionKey = key, running = true, total = songs.size)
        analysisJob = viewModelScope.launch {
            val profiles = LinkedHashMap<Long, DjBeatProfile>()
            songs.forEachIndexed { index, song ->
                beatAnalyzer.analyze(Uri.parse(song.uri), song.durationMs, tail = false)?.let { profiles[song.id] = it }
                // toMap copies the profiles, so each emitted state keeps its own snapshot.
                _mixAnalysisState.update { it.copy(completed = index + 1, profiles = profiles.toMap()) }
            }
            _mixAnalysisState.update {
                it.copy(running = false, suggestedOrder = suggestMixOrder(songs.map { song -> song.id }, profiles, transitions))
            }
        }
    }

    /** Hands the collection being played, if any, with its mix config to MusicService. */
    private fun publishCollectionMixContext() {
        val state = _uiState.value
        // A null key means the queue is not a collection, and MusicService gets a null context.
        val key = collectionMixKey(state.playbackQueueSource, state.playbackQueueSourceKey)
        MusicService.updateCollectionMixContext(
            key?.let {
                CollectionMixContext(
                    source = state.playbackQueueSource,
                    sourceKey = state.playbackQueueSourceKey,
                    songIds = collectionMixSongs(it).map { song -> song.id }.toSet(),
                    config = _collectionMixes.value[it] ?: CollectionMixConfig(),
                )
            }
        )
    }

    // Web panel

    /** The panel's server calls from its own thread; the command runs on the main thread. */
    override suspend fun handleCommand(command: String): Boolean =
        withContext(Dispatchers.Main.immediate) { handleWebPanelCommand(command) }

    /** Built from the state only, so any thread may ask. */
    override fun snapshot(): WebPanelSnapshot {
        // Reads only the StateFlow values and the volatile recent list.
        val state = _uiState.value
        val progress = _playbackProgress.value
        return WebPanelSnapshot(
            isConnected = controller != null,
            song = state.currentSong,
            currentPositionMs = progress.positionMs,
            durationMs = progress.durationMs,
            playbackMode = state.playbackMode,
            queue = state.queue,
            recent = recentSongs,
        )
    }

    private fun rememberRecentSong() {
        val song = _uiState.value.currentSong ?: return
        // The song moves to the front and any earlier copy is removed, keeping at most 10.
        // Example: [B, A, C] with A playing becomes [A, B, C].
        recentSongs = (listOf(song) + recentSongs.filterNot { it.id == song.id }).take(RECENT_SONGS_LIMIT)
    }

    /**
     * An id that does not parse reads as 0, so positions still line up with the player's indices.
     */
    private fun Player.queueIds(): List<Long> =
        List(mediaItemCount) { getMediaItemAt(it).mediaId.toLongOrNull() ?: 0L }

    /** Playing or about to play: the play/pause control shows pause. */
    private fun Player.isPlaybackActive(): Boolean =
        playWhenReady && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED

    /**
     * Shuffle is checked first, so a shuffled player that also repeats reads as Shuffle.
     */
    private fun Player.playbackMode(): PlaybackMode = when {
        shuffleModeEnabled -> PlaybackMode.Shuffle
        repeatMode == Player.REPEAT_MODE_ONE -> PlaybackMode.RepeatCurrent
        repeatMode == Player.REPEAT_MODE_ALL -> PlaybackMode.RepeatList
        else -> PlaybackMode.Ordered
    }

    /**
     * The media id is the song id as text; updateFromPlayer, queueIds and MusicService's mixing
     * read it back by that id.
     */
    private fun Song.toMediaItem(): MediaItem = MediaItem.Builder()
        .setMediaId(id.toString())
        .setUri(Uri.parse(uri))
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setAlbumTitle(album)
                .setArtworkUri(artworkUri?.let(Uri::parse))
                .build()
        )
        .build()

    private companion object {
        // The same tag is used by both log calls in this class.
        const val TAG = "MusicViewModel"
        const val PROGRESS_INTERVAL_MS = 500L
        const val RECENT_SONGS_LIMIT = 10
    }
}
