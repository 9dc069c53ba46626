/*
 * Shows the playback queue as a sheet: a header with an overflow menu for saving, adding or
 * clearing the queue, the currently playing song, a lazy list of the songs after it, a short-lived
 * feedback line, and footer cards for shuffle and sleep timer. The caller owns the queue, and
 * every change leaves through the callbacks. The upcoming list is worked out again from queue and
 * currentSong on each recomposition. Row order while dragging comes from a QueueDragState. Rows
 * report their positions to it through onGloballyPositioned, gestures call start, move, cancel and
 * finish on it, and two LaunchedEffects keyed on it run auto-scroll and pending-move
 * reconciliation.
 */
package com.nortavex.app.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds only UI state: which menu and dialogs are open, the pending removal id, the clearing flag
 * and the feedback text. The boolean from onCreatePlaylistFromQueue and the count from
 * onAddQueueToPlaylist decide whether their dialogs close.
 */
@Composable
fun PlaybackQueueSheet(
    queue: List<Song>,
    currentSong: Song,
    playlists: List<MusicPlaylist>,
    songs: List<Song>,
    sourceLabel: String,
    isPlaying: Boolean,
    playbackMode: PlaybackMode,
    sleepTimerMs: Long,
    onPlaySong: (Song) -> Unit,
    onTogglePlayPause: () -> Unit,
    onRemoveSong: (Song) -> Unit,
    onMoveSong: (Song, Int) -> Unit,
    onClearUpcomingQueue: () -> Unit,
    onCreatePlaylistFromQueue: (String) -> Boolean,
    onAddQueueToPlaylist: (String) -> Int,
    onToggleShuffle: () -> Unit,
    onOpenSleepTimer: () -> Unit,
    onDismiss: () -> Unit,
) {
    // indexOfFirst gives -1 when the current song is not in the queue, and then no upcoming songs
    // are shown. Example: queue ids [5, 7, 9] with current id 7 gives index 1, so upcoming is [9].
    val currentQueueIndex = queue.indexOfFirst { it.id == currentSong.id }
    val upcomingSongs = if (currentQueueIndex >= 0) queue.drop(currentQueueIndex + 1) else emptyList()
    // remember compares keys by equality, so this list is rebuilt only when the queue list changes
    // by value.
    val queueIds = remember(queue) { queue.map { it.id } }
    val upcomingIds = remember(upcomingSongs) { upcomingSongs.map { it.id } }
    val upcomingById = remember(upcomingSongs) { upcomingSongs.associateBy { it.id } }
    // A new drag state is created, seeded with the current upcoming order, whenever the current
    // song id or the queue's id list changes, and any drag in progress is dropped with the old
    // one. New Song objects with the same ids keep the existing state.
    val queueDragState = remember(currentSong.id, queueIds) { QueueDragState(upcomingIds) }
    // The visible order follows the drag state's orderedIds, not upcomingSongs directly.
    // mapNotNull drops any id that is not currently upcoming.
    val orderedSongs = remember(queueDragState.orderedIds, upcomingById) {
        queueDragState.orderedIds.mapNotNull(upcomingById::get)
    }
    val listState = rememberLazyListState()
    // Placement animation used only for rows displaced by a drag.
    val itemMotionSpec: FiniteAnimationSpec<IntOffset> = nortaVexMotionSpec(160)
    // The gesture handler below is keyed only on song.id and queueDragState, so these
    // updated-state holders let it read the latest ids, lookup map and move callback instead of
    // the values captured when it started.
    val latestUpcomingIds by rememberUpdatedState(upcomingIds)
    val latestOnMoveSong by rememberUpdatedState(onMoveSong)
    val latestUpcomingById by rememberUpdatedState(upcomingById)
    // finish receives the latest upcoming ids. A null result means no move. Otherwise the dropped
    // song is looked up and passed to onMoveSong with the returned offset, and nothing happens if
    // that song is no longer upcoming.
    val finishQueueDrag by rememberUpdatedState {
        val drop = queueDragState.finish(latestUpcomingIds)
        if (drop != null) {
            latestUpcomingById[drop.songId]?.let { latestOnMoveSong(it, drop.offset) }
        }
    }
    var showQueueActions by remember { mutableStateOf(false) }
    // The dialog flags and the pending removal id use rememberSaveable so they survive
    // configuration changes. The menu flag uses plain remember, so the menu comes back closed.
    var showSaveQueueDialog by rememberSaveable { mutableStateOf(false) }
    var showAddQueueDialog by rememberSaveable { mutableStateOf(false) }
    var pendingRemovalId by rememberSaveable { mutableStateOf<Long?>(null) }
    // Resolved against the current upcoming songs, so this becomes null once the song leaves the
    // upcoming part of the queue.
    val pendingRemovalSong = pendingRemovalId?.let { id -> upcomingSongs.find { it.id == id } }
    val latestUpcomingSongs by rememberUpdatedState(upcomingSongs)
    // While true, the save, add and clear menu items are disabled and a progress bar shows. It is
    // set back to false only by the effect below, when the upcoming list becomes empty.
    var isClearingUpcoming by remember { mutableStateOf(false) }
    var feedbackMessage by remember { mutableStateOf<String?>(null) }
    // Bumped on every announce, so repeating the same message still restarts the hide timer.
    var feedbackKey by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val announce = { message: String ->
        feedbackMessage = message
        feedbackKey += 1
    }
    val density = LocalDensity.current
    // edgeSize is the band at each viewport edge where auto-scroll starts, and maxAutoScroll caps
    // the scroll applied per frame, both in pixels for the current density.
    val edgeSize = with(density) { 48.dp.toPx() }
    val maxAutoScroll = with(density) { 9.dp.toPx() }

    // Keyed on the size, so it re-checks each time the number of upcoming songs changes.
    LaunchedEffect(upcomingSongs.size) {
        if (upcomingSongs.isEmpty()) isClearingUpcoming = false
    }

    // Clears an id whose song is no longer upcoming, so the removal dialog cannot reappear later
    // if that song returns to the list.
    LaunchedEffect(pendingRemovalId, upcomingIds) {
        if (pendingRemovalId != null && pendingRemovalSong == null) pendingRemovalId = null
    }

    // A new key cancels the previous wait, so the message hides 2300 ms after the latest announce
    // rather than the first.
    LaunchedEffect(feedbackKey) {
        if (feedbackMessage != null) {
            delay(2300)
            feedbackMessage = null
        }
    }

    // The confirm button looks the song up again from latestUpcomingSongs at click time and clears
    // the id before calling onRemoveSong. If the song has vanished meanwhile, nothing is removed
    // and nothing is announced.
    pendingRemovalSong?.let { song ->
        AlertDialog(
            onDismissRequest = { pendingRemovalId = null },
            containerColor = MaterialTheme.colorScheme.surface,
            shape = RoundedCornerShape(20.dp),
            tonalElevation = 0.dp,
            title = { Text("Quitar de la fila", color = MaterialTheme.colorScheme.onSurface) },
            text = {
                Text(
                    "«${song.title}» se quitará de la fila de reproducción. Seguirá en tu biblioteca.",
                    modifier = Modifier.heightIn(max = 200.dp).verticalScroll(rememberScrollState()),
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            confirmButton = {
                Button(onClick = {
                    val target = latestUpcomingSongs.find { it.id == pendingRemovalId }
                    pendingRemovalId = null
                    target?.let { onRemoveSong(it); announce("Canción quitada de la fila") }
                }) { Text("Quitar") }
            },
            dismissButton = { TextButton(onClick = { pendingRemovalId = null }) { Text("Cancelar") } },
        )
    }

    // The dialog stays open when onCreatePlaylistFromQueue returns false. Existing playlist names
    // are passed in with it.
    if (showSaveQueueDialog) {
        SaveQueueAsPlaylistDialog(
            playlists.map { it.name },
            { name: String ->
                if (onCreatePlaylistFromQueue(name)) {
                    showSaveQueueDialog = false
                    announce("Playlist guardada")
                }
            },
            { showSaveQueueDialog = false },
        )
    }

    if (showAddQueueDialog) {
        AddQueueToPlaylistDialog(
            playlists,
            songs,
            queue,
            { playlistId: String ->
                val added = onAddQueueToPlaylist(playlistId)
                // A result of zero keeps the dialog open and announces nothing.
                if (added > 0) {
                    showAddQueueDialog = false
                    // Picks singular or plural. Example: added = 3 gives "Se agregaron 3 canciones
                    // a la playlist".
                    announce(if (added == 1) "Se agregó 1 canción a la playlist" else "Se agregaron $added canciones a la playlist")
                }
            },
            { showAddQueueDialog = false },
        )
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    "Fila de reproducción",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 22.sp,
                )
                Text(
                    sourceLabel,
                    Modifier,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The Box anchors the dropdown menu to the overflow button.
            Box {
                IconButton(onClick = { showQueueActions = true }, modifier = Modifier.size(48.dp)) {
                    Icon(
                        MusicIcons.MoreVertical,
                        contentDescription = "Más acciones de fila",
                        modifier = Modifier.size(10.dp),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
                DropdownMenu(showQueueActions, { showQueueActions = false }) {
                    // Saving and adding need a non-empty queue and are blocked while a clear is
                    // running.
                    DropdownMenuItem(
                        text = { Text("Guardar fila como playlist …") },
                        enabled = queue.isNotEmpty() && !isClearingUpcoming,
                        onClick = { showQueueActions = false; showSaveQueueDialog = true },
                    )
                    DropdownMenuItem(
                        text = { Text("Agregar fila a playlist existente …") },
                        enabled = queue.isNotEmpty() && !isClearingUpcoming,
                        onClick = { showQueueActions = false; showAddQueueDialog = true },
                    )
                    // Clearing needs at least one upcoming song. onClearUpcomingQueue runs in a
                    // coroutine from the composition scope, and the announcement follows as soon
                    // as that call returns.
                    DropdownMenuItem(
                        text = { Text(if (isClearingUpcoming) "Limpiando…" else "Limpiar lista completa") },
                        enabled = upcomingSongs.isNotEmpty() && !isClearingUpcoming,
                        onClick = {
                            showQueueActions = false
                            isClearingUpcoming = true
                            scope.launch {
                                onClearUpcomingQueue()
                                announce("Se limpió la fila")
                            }
                        },
                    )
                    // Closes the menu before dismissing the whole sheet.
                    DropdownMenuItem(
                        text = { Text("Cerrar") },
                        onClick = { showQueueActions = false; onDismiss() },
                    )
                }
            }
        }

        // Thin bar shown for as long as isClearingUpcoming stays true.
        if (isClearingUpcoming) {
            LinearProgressIndicator(Modifier.fillMaxWidth().height(2.dp))
        }

        QueueSectionTitle("Reproduciendo ahora")
        // Row for the current song, with the play/pause toggle. The current song is never part of
        // the reorderable list.
        Row(
            Modifier.fillMaxWidth().heightIn(min = 60.dp).padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Artwork(currentSong, Modifier.size(40.dp), 6.dp)
            Spacer(Modifier.width(10.dp))
            QueueSongText(currentSong, true, Modifier.weight(1f))
            Spacer(Modifier.width(8.dp))
            IconButton(onClick = onTogglePlayPause, modifier = Modifier.size(48.dp)) {
                Box(
                    Modifier
                        .size(34.dp)
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        if (isPlaying) MusicIcons.Pause else MusicIcons.Play,
                        if (isPlaying) "Pausar" else "Reproducir",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White,
                    )
                }
            }
        }

        QueueSectionTitle("Siguiente")

        // Keyed on both the state and its awaitingMove flag, so it re-runs every time the flag
        // flips. When set, it waits for two frame callbacks before calling reconcilePendingMove.
        LaunchedEffect(queueDragState, queueDragState.awaitingMove) {
            if (queueDragState.awaitingMove) {
                withFrameNanos { }
                withFrameNanos { }
                queueDragState.reconcilePendingMove()
            }
        }

        // Auto-scrolls the list while the dragged row is near the top or bottom edge of the viewport.
        LaunchedEffect(queueDragState, queueDragState.draggedSongId) {
            // Nothing to do when no row is being dragged. Because draggedSongId is a key, starting
            // or ending a drag restarts or cancels this loop.
            if (queueDragState.draggedSongId == null) return@LaunchedEffect

            // Runs once per frame for as long as the drag lasts.
            while (isActive && queueDragState.draggedSongId != null) {
                withFrameNanos { }

                val layout = listState.layoutInfo
                // topOverflow and bottomOverflow are the distances from the dragged row's edges to
                // the viewport's start and end. Both go negative once the row passes the edge.
                val topOverflow = queueDragState.draggedTop - layout.viewportStartOffset
                val bottomOverflow =
                    layout.viewportEndOffset -
                        (queueDragState.draggedTop + queueDragState.draggedHeight)
                val delta = when {
                    // The scroll speed grows as the row nears the edge. Example at density 1
                    // (edgeSize 48, maxAutoScroll 9): topOverflow 12 gives factor 0.75 and delta
                    // -6.75 px. Any negative overflow clamps the factor to 1, giving -9. The top
                    // edge wins when both are within range.
                    topOverflow < edgeSize -> {
                        val factor = (1f - topOverflow / edgeSize).coerceIn(0f, 1f)
                        -maxAutoScroll * factor
                    }

                    bottomOverflow < edgeSize -> {
                        val factor = (1f - bottomOverflow / edgeSize).coerceIn(0f, 1f)
                        maxAutoScroll * factor
                    }

                    else -> 0f
                }

                if (delta != 0f) {
                    // scrollBy returns the distance actually scrolled. This is 0 at either end of
                    // the list, and then no target update is made.
                    val consumed = listState.scrollBy(delta)
                    if (consumed != 0f) {
                        // Passes the scrolled amount to findTarget so the drop target can update
                        // while the finger holds still.
                        queueDragState.findTarget(listState, consumed)
                    }
                }
            }
        }

        LazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            state = listState,
            contentPadding = PaddingValues(bottom = 8.dp),
        ) {
            // Placeholder item with a fixed key, shown when no upcoming songs remain. itemsIndexed
            // below then adds nothing.
            if (orderedSongs.isEmpty()) {
                item("emptyQueue") {
                    Column(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(
                            "No hay canciones siguientes",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Text(
                            "Reproduce una lista o agrega canciones para construir la fila.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // Rows are keyed by song id so each row keeps its identity, position tracking and
            // animation across reorders.
            itemsIndexed(orderedSongs, key = { _, song -> song.id }) { index, song ->
                QueueUpcomingSong(
                    song = song,
                    index = index,
                    total = orderedSongs.size,
                    highlighted = queueDragState.draggedSongId == song.id,
                    modifier = Modifier
                        .onGloballyPositioned { coordinates ->
                            queueDragState.register(song.id, coordinates, listState)
                        }
                        .graphicsLayer {
                            // Only the row being dragged is shifted, by the gap between its dragged
                            // position and its live laid-out position, and only while
                            // isDraggedRowIndex allows it.
                            if (queueDragState.draggedSongId == song.id &&
                                queueDragState.isDraggedRowIndex(queueDragState.liveDraggedIndex)
                            ) {
                                translationY = queueDragState.draggedTop - queueDragState.liveDraggedTop
                            }
                        }
                        .then(
                            when {
                                // The dragged row is drawn above its neighbours, scaled by 3% and
                                // given a shadow. It gets no animateItem, so it follows the
                                // translation above directly.
                                queueDragState.draggedSongId == song.id -> {
                                    Modifier
                                        .zIndex(2f)
                                        .graphicsLayer {
                                            scaleX = 1.03f
                                            scaleY = 1.03f
                                            shadowElevation = 16f
                                        }
                                }

                                // Only rows the drag has pushed aside animate their placement.
                                // Fades are turned off so rows slide rather than blink.
                                queueDragState.isDisplacedByDrag(song.id) -> {
                                    Modifier.animateItem(
                                        fadeInSpec = null,
                                        fadeOutSpec = null,
                                        placementSpec = itemMotionSpec,
                                    )
                                }

                                else -> Modifier
                            },
                        ),
                    dragModifier = Modifier
                        .pointerInput(song.id, queueDragState) {
                            // Keyed on song.id and the drag state, so the detector restarts when
                            // either changes. Each drag event is consumed, and the vertical change
                            // goes to move only while this row is the one being dragged.
                            detectDragGesturesAfterLongPress(
                                onDragStart = { queueDragState.start(song.id, listState) },
                                onDragCancel = { queueDragState.cancel() },
                                onDragEnd = { finishQueueDrag() },
                                onDrag = { change, drag ->
                                    change.consume()
                                    if (queueDragState.draggedSongId == song.id) {
                                        queueDragState.move(drag.y, listState)
                                    }
                                },
                            )
                        },
                    onClick = { onPlaySong(song) },
                    onRemove = { pendingRemovalId = song.id },
                    onMoveUp = if (index > 0) {
                        { onMoveSong(song, -1) }
                    } else {
                        // The first row gets no move-up action, and the last row (below) gets no
                        // move-down action. These actions call onMoveSong directly and bypass the
                        // drag state.
                        null
                    },
                    onMoveDown = if (index < orderedSongs.lastIndex) {
                        { onMoveSong(song, 1) }
                    } else {
                        null
                    },
                )
            }
        }

        // A polite live region, so screen readers read the feedback once current speech ends.
        feedbackMessage?.let { message ->
            Text(
                message,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp)
                    .semantics { liveRegion = LiveRegionMode.Polite },
                color = MaterialTheme.colorScheme.primary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Shuffle counts as on only for PlaybackMode.Shuffle, and the label names the action a
            // tap will perform.
            val shuffleActive = playbackMode == PlaybackMode.Shuffle
            QueueFooterCard(
                title = "Aleatorio",
                description = if (shuffleActive) "Activado" else "Desactivado",
                icon = if (shuffleActive) MusicIcons.ShuffleSelected else MusicIcons.Shuffle,
                active = shuffleActive,
                accessibilityLabel = if (shuffleActive) "Desactivar aleatorio" else "Activar aleatorio",
                modifier = Modifier.weight(1f),
            ) { onToggleShuffle() }
            // Any positive remaining time counts as an active timer and is shown through
            // formatDuration. Zero or negative shows "Desactivado".
            val timerActive = sleepTimerMs > 0L
            QueueFooterCard(
                title = "Temporizador",
                description = if (timerActive) formatDuration(sleepTimerMs) else "Desactivado",
                icon = if (timerActive) MusicIcons.SleepTimerSelected else MusicIcons.SleepTimer,
                active = timerActive,
                accessibilityLabel = "Temporizador de apagado",
                modifier = Modifier.weight(1f),
            ) { onOpenSleepTimer() }
        }
    }
}

/**
 * Small, muted one-line heading for each queue section.
 */
@Composable
private fun QueueSectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 2.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        lineHeight = 14.sp,
    )
}

/**
 * Title and artist on one line each, ellipsized. current switches the title to the primary colour
 * and bold.
 */
@Composable
private fun QueueSongText(
    song: Song,
    current: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(1.dp)) {
        Text(
            song.title,
            color = if (current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = if (current) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 18.sp,
        )
        Text(
            song.artist,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 14.sp,
        )
    }
}

/**
 * The row splits into a tap area that plays the song, a drag handle and a remove button. Only the
 * handle receives dragModifier, so a long-press drag starts from the handle and not from the tap
 * area.
 */
@Composable
internal fun QueueUpcomingSong(
    song: Song,
    index: Int,
    total: Int,
    highlighted: Boolean,
    modifier: Modifier,
    dragModifier: Modifier,
    onClick: () -> Unit,
    onRemove: () -> Unit,
    onMoveUp: (() -> Unit)?,
    onMoveDown: (() -> Unit)?,
) {
    val background = if (highlighted) {
        MaterialTheme.colorScheme.surfaceContainerHigh
    } else {
        MaterialTheme.colorScheme.surface
    }

    Row(
        modifier
            .fillMaxWidth()
            .background(background)
            .padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier.weight(1f).heightIn(min = 52.dp).clickable(onClick = onClick).padding(top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Artwork(song, Modifier.size(36.dp), 6.dp)
            Spacer(Modifier.width(10.dp))
            QueueSongText(song, false, Modifier.weight(1f))
        }

        // The handle merges its semantics into one button that describes the song and its
        // position. It offers "Subir" and "Bajar" only when the matching callback is non-null, and
        // each action returns true to report it ran.
        Box(
            Modifier
                .size(48.dp)
                .then(dragModifier)
                .semantics(mergeDescendants = true) {
                    contentDescription = "Reordenar ${song.title}"
                    // One-based for speech. Example: index 0 with total 3 reads "Posición 1 de 3".
                    stateDescription = "Posición ${index + 1} de $total"
                    role = Role.Button
                    customActions = buildList {
                        if (onMoveUp != null) {
                            add(CustomAccessibilityAction("Subir") { onMoveUp(); true })
                        }
                        if (onMoveDown != null) {
                            add(CustomAccessibilityAction("Bajar") { onMoveDown(); true })
                        }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                MusicIcons.ListView,
                null,
                Modifier.size(18.dp),
                MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Calls onRemove, which in the sheet opens the confirmation dialog instead of removing at
        // once.
        IconButton(onClick = onRemove, modifier = Modifier.size(48.dp)) {
            Icon(
                MusicIcons.Close,
                "Quitar ${song.title} de la fila",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * The whole card is one clickable surface. Its semantics expose the label as the description,
 * active as the selected state and description as the spoken state.
 */
@Composable
private fun QueueFooterCard(
    title: String,
    icon: ImageVector,
    active: Boolean,
    accessibilityLabel: String,
    description: String,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = modifier.semantics {
            contentDescription = accessibilityLabel
            selected = active
            stateDescription = description
        },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.055f),
    ) {
        Row(
            Modifier.heightIn(min = 48.dp).padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative (null description), since the card's semantics already
            // describe it.
            Icon(
                icon,
                null,
                Modifier.size(18.dp),
                tint = if (active) MaterialTheme.colorScheme.primary else Color.White,
            )
            Text(
                title,
                Modifier,
                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 16.sp,
            )
        }
    }
}
