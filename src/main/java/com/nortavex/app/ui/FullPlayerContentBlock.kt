/*
 * Lays out the player as one full-size column that scrolls inside the safe drawing area: a header,
 * the caller's centred itemContent, then one controls object. The controls are built from the
 * metadata, transport and auxiliary slot classes and invoked at once. The header and slots receive
 * only the parameters passed in, and no state is kept apart from the scroll position. The body
 * runs inside a restart group opened on the given composer. After it ends,
 * FullPlayerContentRestartLambda is registered with the parameters so the runtime can run this
 * block again.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.nortavex.app.data.Song
import com.nortavex.app.player.PlaybackMode

/**
 * The stacked full-player block in explicit-Composer form: the header (close, secondaryLabel over
 * queueLabel, details), the caller's itemContent column, then the controls built from the slot
 * classes (metadata, timeline, transport, auxiliary with the DJ label). It registers
 * FullPlayerContentRestartLambda, which runs it again with the same values. It is given no play
 * state, so its play button offers play; FullPlayer draws FullPlayerContent, which has one.
 */
fun FullPlayerContentBlock(
    song: Song,
    djStatusLabel: String,
    secondaryLabel: String,
    isFavorite: Boolean,
    highPerformanceMode: Boolean,
    playbackMode: PlaybackMode,
    mutedText: Color,
    playButtonColor: Color,
    favoriteTint: Color,
    playPauseScale: Float,
    favoriteScale: Float,
    queueLabel: String,
    timerRemainingMs: Long,
    onTogglePlayPause: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToggleShuffle: () -> Unit,
    onCycleRepeat: () -> Unit,
    onToggleFavorite: () -> Unit,
    onShowSleepTimer: () -> Unit,
    onShowQueue: () -> Unit,
    onBack: () -> Unit,
    onShowDetails: () -> Unit,
    itemContent: @Composable ColumnScope.() -> Unit,
    timeline: @Composable () -> Unit,
    addToPlaylist: @Composable () -> Unit,
    changed: Int,
    changed1: Int,
    defaultMask: Int,
    composer: Composer,
    force: Int,
) {
    // The key must stay stable so the remembered scroll state in the body matches up across
    // recompositions, and the group must be ended after the body below.
    val restartComposer = composer.startRestartGroup(1437618235)
    // safeDrawingPadding comes before verticalScroll, so content scrolls within the insets instead
    // of under the system bars. The scroll also lets short screens reach the controls.
    val body: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The caption and name are filled from secondaryLabel and queueLabel, and the close
            // button calls onBack.
            FullPlayerHeader(
                sourceCaption = secondaryLabel,
                sourceName = queueLabel,
                mutedText = mutedText,
                onClose = onBack,
                onShowSongDetails = onShowDetails,
            )
            Spacer(Modifier.height(16.dp))
            // The caller's content runs in a full-width column with its own centring, so its
            // children are centred horizontally whatever they ask for.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = itemContent,
            )
            // Together with the 16 dp spacer above, these gaps keep the middle content apart from
            // the header and the controls.
            Spacer(Modifier.height(20.dp))
            // The trailing () invokes the controls object during this composition. Gaps of 8, 8
            // and 12 dp separate the timeline, transport and auxiliary rows in that order.
            FullPlayerContentControls(
                metadata = FullPlayerContentMetadata(
                    song = song,
                    isFavorite = isFavorite,
                    mutedText = mutedText,
                    favoriteTint = favoriteTint,
                    highPerformanceMode = highPerformanceMode,
                    favoriteScale = favoriteScale,
                    onToggleFavorite = onToggleFavorite,
                ),
                timelineGap = 8.dp,
                timeline = timeline,
                transportGap = 8.dp,
                transport = FullPlayerContentTransport(
                    isPlaying = false,
                    playbackMode = playbackMode,
                    playButtonColor = playButtonColor,
                    highPerformanceMode = highPerformanceMode,
                    playPauseScale = playPauseScale,
                    onTogglePlayPause = onTogglePlayPause,
                    onPrevious = onPrevious,
                    onNext = onNext,
                    onToggleShuffle = onToggleShuffle,
                    onCycleRepeat = onCycleRepeat,
                ),
                auxiliaryGap = 12.dp,
                auxiliary = FullPlayerContentAuxiliary(
                    djStatusLabel = djStatusLabel,
                    timerRemainingMs = timerRemainingMs,
                    mutedText = mutedText,
                    onShowSleepTimer = onShowSleepTimer,
                    onShowQueue = onShowQueue,
                    addToPlaylist = addToPlaylist,
                ),
            )()
        }
    }
    // The body runs directly in the restart group opened above, with 0 as its changed flags.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(restartComposer, 0)
    // The ?. skips registration when the runtime returns no scope. The lambda's arguments follow
    // the parameter order from song to defaultMask, so adding a parameter means adding it here in
    // the same position.
    restartComposer.endRestartGroup()?.updateScope(
        FullPlayerContentRestartLambda(
            song, djStatusLabel, secondaryLabel, isFavorite, highPerformanceMode, playbackMode,
            mutedText, playButtonColor, favoriteTint, playPauseScale, favoriteScale, queueLabel,
            timerRemainingMs, onTogglePlayPause, onPrevious, onNext, onToggleShuffle, onCycleRepeat,
            onToggleFavorite, onShowSleepTimer, onShowQueue, onBack, onShowDetails, itemContent,
            timeline, addToPlaylist, changed, changed1, defaultMask,
        ),
    )
}
