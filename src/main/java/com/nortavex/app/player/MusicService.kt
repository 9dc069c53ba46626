package com.nortavex.app.player

import android.app.PendingIntent
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ShuffleOrder
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.nortavex.app.R
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Plays the music on two decks, each an ExoPlayer whose audio runs through its own DJ effects
 * processor. The session (which the view model's MediaController drives, with the media
 * notification on its own channel) holds the playing deck; with DJ mode on, or a collection mix
 * for the collection playing, the next song starts on the other deck, the two are mixed, and the
 * session is handed over to it.
 */
class MusicService : MediaSessionService() {
    /** A player and the effects processor its audio runs through. */
    private class Deck(val player: ExoPlayer, val effects: DjEffectsAudioProcessor)

    private var mediaSession: MediaSession? = null
    private val scope = MainScope()

    /** The deck the session plays, and the one the next song is mixed in on. */
    private lateinit var mainDeck: Deck
    private lateinit var incomingDeck: Deck

    internal val beatAnalyzer by lazy { DjBeatAnalyzer(this) }
    internal val silenceAnalyzer by lazy { DjSilenceAnalyzer(this) }

    /** The mix of the current song; a new generation starts with each song, seek or setting. */
    private var mixJob: Job? = null
    private var mixGeneration = 0L

    /** True while the two decks sound together; queue and mode edits wait for the handover. */
    private var mixing = false

    /** The two decks of a running mix preview; both null when none runs. */
    internal var previewOutgoing: ExoPlayer? = null
    internal var previewIncoming: ExoPlayer? = null
    private var previewJob: Job? = null
    private var previewGeneration = 0L

    private val mainListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = restartMix()

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) restartMix()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED && !mixing) restartMix()
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            if (!mixing) restartMix()
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            if (!mixing) restartMix()
        }
    }

    override fun onCreate() {
        super.onCreate()
        setMediaNotificationProvider(
            DefaultMediaNotificationProvider.Builder(this)
                .setChannelId(MEDIA_PLAYBACK_CHANNEL_ID)
                .setChannelName(R.string.notification_channel_media_playback)
                .build()
        )
        // Only the playing deck holds the audio focus, or the decks would take it from each other.
        mainDeck = buildDeck(handleAudioFocus = true)
        incomingDeck = buildDeck(handleAudioFocus = false)
        mainDeck.player.addListener(mainListener)
        val session = MediaSession.Builder(this, mainDeck.player)
        // Tapping the notification opens the app.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
            session.setSessionActivity(
                PendingIntent.getActivity(
                    this,
                    0,
                    launch,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
        mediaSession = session.build()
        activeService = this
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        stopRunningPreview()
        scope.cancel()
        if (activeService === this) activeService = null
        mediaSession?.release()
        mediaSession = null
        mainDeck.player.release()
        incomingDeck.player.release()
        super.onDestroy()
    }

    private fun buildDeck(handleAudioFocus: Boolean): Deck {
        val effects = DjEffectsAudioProcessor()
        val player = ExoPlayer.Builder(this, DjRenderersFactory(this, effects))
            .setAudioAttributes(AUDIO_ATTRIBUTES, handleAudioFocus)
            .setHandleAudioBecomingNoisy(true)
            .apply { clock?.let { setClock(it) } }
            .build()
        return Deck(player, effects)
    }

    // Mixing on the session's decks

    /** Drops the mix under way, if any, and plans the current song's mix again. */
    private fun restartMix() {
        mixJob?.cancel()
        endMix()
        val generation = ++mixGeneration
        mixJob = scope.launch { runMix(generation) }
    }

    /** The incoming deck stops and the playing one is back to full volume with no effect. */
    private fun endMix() {
        if (mediaSession == null) return
        mixing = false
        incomingDeck.player.run {
            pause()
            stop()
            clearMediaItems()
            pauseAtEndOfMediaItems = false
        }
        mainDeck.player.run {
            volume = 1f
            pauseAtEndOfMediaItems = false
        }
        mainDeck.effects.resetEffect()
        incomingDeck.effects.resetEffect()
    }

    private suspend fun runMix(generation: Long) {
        val outgoing = mainDeck.player
        restoreTempo(outgoing)
        val current = outgoing.currentMediaItem ?: return publish(AutoDjStatus())
        val currentId = current.mediaId
        publish(AutoDjStatus(currentMediaId = currentId))
        val outgoingDuration = outgoing.awaitPreparedDuration() ?: return
        val nextIndex = outgoing.nextMediaItemIndex
        if (nextIndex == C.INDEX_UNSET || outgoing.repeatMode == Player.REPEAT_MODE_ONE) return
        val next = outgoing.getMediaItemAt(nextIndex)
        val mode = outgoing.playbackMode()
        val context = collectionMixContext
        val effective = CollectionMixRuntimePolicy.effectiveContext(context, currentId, next.mediaId, mode)
        // The collection's own mix applies to a pair of its songs; otherwise DJ mode decides.
        val collectionConfig = context?.config
            ?.takeIf { effective.permitted && effective.outgoingMember && effective.incomingMember }
        if (collectionConfig != null) {
            if (!CollectionTransitionPlanner.permitsPair(context, currentId, next.mediaId, mode)) return
        } else if (!djModeEnabled) {
            return
        }
        val auto = collectionConfig != null || djMixMode == DjMixMode.AutoDj
        val currentUri = current.localConfiguration?.uri ?: return
        val nextUri = next.localConfiguration?.uri ?: return
        var status = AutoDjStatus(
            currentMediaId = currentId,
            nextMediaId = next.mediaId,
            nextTitle = next.mediaMetadata.title?.toString(),
            phase = AutoDjPhase.Analyzing,
        )
        publish(status)
        val incoming = incomingDeck.player
        incoming.volume = 0f
        incoming.setMediaItem(next)
        incoming.prepare()
        val nextDuration = incoming.awaitPreparedDuration() ?: return fallback(status)
        val audibleEndMs = audibleEnd(currentUri, outgoingDuration) ?: outgoingDuration
        val (outgoingProfile, incomingProfile) = if (auto) {
            analyzeAutoDjProfiles(currentUri, outgoingDuration, nextUri, nextDuration)
        } else {
            null to null
        }
        status = status.copy(currentBpm = outgoingProfile?.bpm, nextBpm = incomingProfile?.bpm)
        val style = when {
            collectionConfig != null -> effective.custom ?: styleOf(collectionConfig.settings)
            djMixMode == DjMixMode.AutoDj -> styleOf(autoDjSettings)
            else -> MixTransitionSettings(effect = AutoDjEffect.None)
        }
        var retriedMediaId: String? = null
        while (true) {
            val earliestTriggerMs = outgoing.currentPosition + PREPARATION_MS
            val result = when {
                collectionConfig != null -> CollectionTransitionPlanner.plan(
                    effective.custom ?: MixTransitionSettings(),
                    collectionConfig.settings,
                    outgoingDuration,
                    nextDuration,
                    earliestTriggerMs,
                    outgoingProfile,
                    incomingProfile,
                    audibleEndMs,
                )
                // A pair whose beats cannot be matched mixes unsynchronized, as a collection's
                // automatic transition does.
                djMixMode == DjMixMode.AutoDj -> outgoingProfile
                    ?.let { out ->
                        incomingProfile?.let {
                            AutoDjPlanner.plan(out, it, audibleEndMs, nextDuration, autoDjSettings, earliestTriggerMs)
                        }
                    }
                    ?.let { CollectionTransitionPlanner.Result(it) }
                    ?: CollectionTransitionPlanner.plan(
                        MixTransitionSettings(),
                        autoDjSettings,
                        outgoingDuration,
                        nextDuration,
                        earliestTriggerMs,
                        outgoingProfile,
                        incomingProfile,
                        audibleEndMs,
                    )
                // Classic and Expert: a crossfade of the set length that ends where the audio does.
                else -> minOf(djMixDurationSeconds * 1_000L, audibleEndMs - earliestTriggerMs)
                    .takeIf { it >= MIN_CROSSFADE_MS }
                    ?.let { CollectionTransitionPlanner.Result(AutoDjPlan(audibleEndMs - it, 0L, it, 1f, 120f, 120f, false)) }
            } ?: return fallback(status)
            status = status.copy(
                phase = AutoDjPhase.Ready,
                incomingSpeed = result.plan.incomingSpeed,
                synchronized = result.plan.synchronized,
                message = result.message,
            )
            publish(status)
            if (startAndMix(mainDeck, incomingDeck, result.plan, style, currentId, generation, status)) break
            if (!isAutoContext(outgoing, currentId, generation)) return
            // One more try for a start that the incoming deck missed, with a later trigger.
            if (!CollectionMixRuntimePolicy.canRetryAfterRebuffer(currentId, retriedMediaId)) return fallback(status)
            retriedMediaId = currentId
            incoming.pause()
        }
        handOver()
    }

    /** No mix for this song: it plays to its end and the next one follows as usual. */
    private fun fallback(status: AutoDjStatus) {
        publish(status.copy(phase = AutoDjPhase.Fallback, progress = 0f))
        endMix()
    }

    /**
     * Starts the incoming deck on its cue as the outgoing one reaches the trigger, then mixes the
     * two over the plan's length: volumes cross and the effect runs from 0 to 1 on both decks.
     * Returns true once the mix has reached its end, false when it could not start or stopped.
     */
    private suspend fun startAndMix(
        out: Deck,
        inc: Deck,
        plan: AutoDjPlan,
        style: MixTransitionSettings,
        currentId: String,
        generation: Long,
        status: AutoDjStatus?,
    ): Boolean {
        val outgoing = out.player
        val incoming = inc.player
        // The incoming deck starts silently up to START_LEAD_MS ahead of its cue, so that it is
        // running when the outgoing deck reaches the trigger.
        val leadMs = minOf(START_LEAD_MS, (plan.incomingStartPositionMs / plan.incomingSpeed).toLong())
        incoming.volume = 0f
        incoming.setPlaybackSpeed(plan.incomingSpeed)
        incoming.seekTo((plan.incomingStartPositionMs - (leadMs * plan.incomingSpeed).toLong()).coerceAtLeast(0L))
        while (outgoing.currentPosition < plan.triggerPositionMs - leadMs) {
            if (!isAutoContext(outgoing, currentId, generation)) return false
            status?.let { publish(it.copy(phase = if (outgoing.playWhenReady) AutoDjPhase.Ready else AutoDjPhase.Paused)) }
            delay(TICK_MS)
        }
        incoming.play()
        if (!awaitIncomingPlaying(incoming, outgoing, currentId, generation) ||
            !awaitReachedCue(incoming, plan, outgoing, currentId, generation)
        ) return false
        val decision = CollectionMixRuntimePolicy.evaluateStart(
            plan,
            outgoing.currentPosition,
            incoming.currentPosition,
            outgoing.duration,
            incoming.duration,
            outgoing.isPlaying && incoming.isPlaying,
        )
        if (!decision.canMix) return false
        if (out === mainDeck) mixing = true
        // The outgoing deck stops at its song's end instead of going on to the next song itself.
        outgoing.pauseAtEndOfMediaItems = true
        out.effects.setDeckEq(style.outgoingEq)
        inc.effects.setDeckEq(style.incomingEq)
        while (isAutoContext(outgoing, currentId, generation)) {
            val progress = ((outgoing.currentPosition - plan.triggerPositionMs).toFloat() / plan.durationMs)
                .coerceIn(0f, 1f)
            val ended = progress >= 1f || outgoing.duration - outgoing.currentPosition <= END_TOLERANCE_MS
            // Pausing the outgoing deck pauses the mix.
            incoming.playWhenReady = outgoing.playWhenReady || ended
            outgoing.volume = (1f - progress) * style.outgoingVolume
            incoming.volume = progress * style.incomingVolume
            out.effects.setTransition(style.effect, progress, style.intensity, plan.outgoingBpm, false)
            inc.effects.setTransition(style.effect, progress, style.intensity, plan.incomingBpm, true)
            status?.let {
                publish(
                    it.copy(
                        phase = if (incoming.playWhenReady) AutoDjPhase.Mixing else AutoDjPhase.Paused,
                        progress = progress,
                        synchronized = decision.synchronized,
                    )
                )
            }
            if (ended) return true
            delay(TICK_MS)
        }
        return false
    }

    /**
     * The incoming deck takes the whole queue around its song, the modes and the audio focus, and
     * becomes the session's player; the outgoing deck is cleared for the next mix.
     */
    private fun handOver() {
        val session = mediaSession ?: return
        val outgoing = mainDeck.player
        val incoming = incomingDeck.player
        val nextIndex = outgoing.nextMediaItemIndex
        if (nextIndex == C.INDEX_UNSET ||
            outgoing.getMediaItemAt(nextIndex).mediaId != incoming.currentMediaItem?.mediaId
        ) {
            // The queue changed during the mix: the outgoing deck goes on to its own next song.
            restartMix()
            outgoing.play()
            return
        }
        val items = List(outgoing.mediaItemCount, outgoing::getMediaItemAt)
        incoming.addMediaItems(0, items.subList(0, nextIndex))
        incoming.addMediaItems(items.subList(nextIndex + 1, items.size))
        incoming.repeatMode = outgoing.repeatMode
        incoming.shuffleModeEnabled = outgoing.shuffleModeEnabled
        if (outgoing.shuffleModeEnabled) {
            incoming.setShuffleOrder(
                ShuffleOrder.DefaultShuffleOrder(outgoing.currentTimeline.shuffledIndices(), Random.nextLong())
            )
        }
        outgoing.removeListener(mainListener)
        outgoing.setAudioAttributes(AUDIO_ATTRIBUTES, false)
        incoming.setAudioAttributes(AUDIO_ATTRIBUTES, true)
        session.player = incoming
        mainDeck = incomingDeck.also { incomingDeck = mainDeck }
        incoming.addListener(mainListener)
        restartMix()
    }

    /** After a beat-matched mix the song goes back to its own tempo over RESTORE_MS. */
    private suspend fun restoreTempo(player: ExoPlayer) {
        val from = player.playbackParameters.speed
        if (from == 1f) return
        val previous = _autoDjStatus.value
        for (step in 1..RESTORE_STEPS) {
            delay(RESTORE_MS / RESTORE_STEPS)
            val progress = step.toFloat() / RESTORE_STEPS
            val speed = from + (1f - from) * progress
            player.setPlaybackSpeed(speed)
            publish(
                AutoDjStatus(
                    currentMediaId = player.currentMediaItem?.mediaId,
                    currentBpm = previous.nextBpm,
                    phase = AutoDjPhase.Restoring,
                    progress = progress,
                    incomingSpeed = speed,
                    synchronized = previous.synchronized,
                )
            )
        }
    }

    /** Is the mix of currentId on this outgoing deck, started in this generation, still current? */
    internal fun isAutoContext(outgoing: ExoPlayer, currentId: String, generation: Long): Boolean =
        outgoing.currentMediaItem?.mediaId == currentId &&
            if (outgoing === previewOutgoing) {
                generation == previewGeneration
            } else {
                outgoing === mainDeck.player && generation == mixGeneration
            }

    /** Milliseconds of outgoing playback left before the mix would keep less than its minimum overlap. */
    internal fun remainingStartBudget(outgoing: ExoPlayer, plan: AutoDjPlan): Long =
        plan.triggerPositionMs + plan.durationMs -
            CollectionMixRuntimePolicy.minimumOverlapMs(plan.durationMs) - outgoing.currentPosition

    // Mix preview

    /**
     * Plays one transition of a collection on two preview decks of their own: the outgoing song from
     * a few seconds before the trigger, the mix, and a few seconds of the incoming song.
     */
    private fun startPreview(
        outgoingItem: MediaItem,
        incomingItem: MediaItem,
        transition: MixTransitionSettings,
        settings: AutoDjSettings,
    ) {
        stopRunningPreview()
        val generation = previewGeneration
        val out = buildDeck(handleAudioFocus = true)
        val inc = buildDeck(handleAudioFocus = false)
        previewOutgoing = out.player
        previewIncoming = inc.player
        out.player.addListener(PreviewPlayerListener(out.player, this))
        inc.player.addListener(PreviewPlayerListener(inc.player, this))
        _mixPreviewState.value = MixPreviewState(
            active = true,
            outgoingId = outgoingItem.mediaId.toLongOrNull(),
            incomingId = incomingItem.mediaId.toLongOrNull(),
        )
        previewJob = scope.launch {
            out.player.setMediaItem(outgoingItem)
            out.player.prepare()
            inc.player.volume = 0f
            inc.player.setMediaItem(incomingItem)
            inc.player.prepare()
            val outgoingDuration = out.player.awaitPreparedDuration()
            val incomingDuration = inc.player.awaitPreparedDuration()
            if (outgoingDuration == null || incomingDuration == null) {
                return@launch stopPreview(true, "No se pudo reproducir la previa.")
            }
            val (outgoingProfile, incomingProfile) =
                analyzePreviewProfiles(outgoingItem, outgoingDuration, incomingItem, incomingDuration)
            val audibleEndMs = audibleEnd(outgoingItem.localConfiguration!!.uri, outgoingDuration) ?: outgoingDuration
            val result = CollectionTransitionPlanner.plan(
                transition,
                settings,
                outgoingDuration,
                incomingDuration,
                0L,
                outgoingProfile,
                incomingProfile,
                audibleEndMs,
            ) ?: return@launch stopPreview(false, "La transición no cabe en estas canciones.")
            _mixPreviewState.update { it.copy(message = result.message) }
            out.player.seekTo((result.plan.triggerPositionMs - PREVIEW_LEAD_MS).coerceAtLeast(0L))
            out.player.play()
            val style = if (transition.mode == MixTransitionMode.Custom) transition.sanitized() else styleOf(settings)
            if (!startAndMix(out, inc, result.plan, style, outgoingItem.mediaId, generation, null)) {
                return@launch stopPreview(false, "No se pudo empezar la mezcla de la previa.")
            }
            out.player.stop()
            delay(PREVIEW_TAIL_MS)
            stopPreview(false, result.message)
        }
    }

    /**
     * Ends the running preview and reports it inactive with the message; error is true when a
     * preview deck failed to play.
     */
    internal fun stopPreview(error: Boolean, message: String?) {
        if (error) Log.w(TAG, "Mix preview failed: $message")
        stopRunningPreview()
        _mixPreviewState.update { it.copy(active = false, message = message) }
    }

    /** Releases the preview decks; with no preview running nothing happens. */
    private fun stopRunningPreview() {
        previewJob?.cancel()
        previewJob = null
        previewGeneration++
        val outgoing = previewOutgoing
        val incoming = previewIncoming
        previewOutgoing = null
        previewIncoming = null
        outgoing?.release()
        incoming?.release()
    }

    private fun publish(status: AutoDjStatus) {
        _autoDjStatus.value = status
    }

    private fun styleOf(settings: AutoDjSettings): MixTransitionSettings =
        MixTransitionSettings(effect = settings.effect, intensity = settings.intensity)

    private fun Player.playbackMode(): PlaybackMode = when {
        shuffleModeEnabled -> PlaybackMode.Shuffle
        repeatMode == Player.REPEAT_MODE_ONE -> PlaybackMode.RepeatCurrent
        repeatMode == Player.REPEAT_MODE_ALL -> PlaybackMode.RepeatList
        else -> PlaybackMode.Ordered
    }

    /** The window indices in shuffled play order. */
    private fun Timeline.shuffledIndices(): IntArray =
        generateSequence(getFirstWindowIndex(true).takeIf { it != C.INDEX_UNSET }) { index ->
            getNextWindowIndex(index, Player.REPEAT_MODE_OFF, true).takeIf { it != C.INDEX_UNSET }
        }.toList().toIntArray()

    companion object {
        private const val TAG = "MusicService"
        private const val MEDIA_PLAYBACK_CHANNEL_ID = "media_playback"
        private const val TICK_MS = 20L
        private const val PREPARATION_MS = 2_000L
        private const val START_LEAD_MS = 300L
        private const val END_TOLERANCE_MS = 60L
        private const val MIN_CROSSFADE_MS = 1_000L
        private const val RESTORE_MS = 4_000L
        private const val RESTORE_STEPS = 20
        private const val PREVIEW_LEAD_MS = 4_000L
        private const val PREVIEW_TAIL_MS = 4_000L

        private val AUDIO_ATTRIBUTES = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()

        /** The clock the players are built with; null is the system clock (tests set a fake one). */
        @Volatile
        var clock: Clock? = null

        /** The DJ settings from the view model, read by the mixing. */
        @Volatile
        var djModeEnabled: Boolean = false
            private set

        @Volatile
        var djMixMode: DjMixMode = DjMixMode.Classic
            private set

        @Volatile
        var djMixDurationSeconds: Int = 0
            private set

        @Volatile
        var autoDjSettings: AutoDjSettings = AutoDjSettings()
            private set

        /** The collection being played with its mix config; null for any other queue. */
        @Volatile
        var collectionMixContext: CollectionMixContext? = null
            private set

        private val _autoDjStatus = MutableStateFlow(AutoDjStatus())

        /** What the mixing of the current song is doing. */
        val autoDjStatus: StateFlow<AutoDjStatus> = _autoDjStatus.asStateFlow()

        private val _mixPreviewState = MutableStateFlow(MixPreviewState())
        val mixPreviewState: StateFlow<MixPreviewState> = _mixPreviewState.asStateFlow()

        /** The running service, set from onCreate to onDestroy. */
        private var activeService: MusicService? = null

        /**
         * Stops a running mix preview (call on the main thread); reset also clears the preview's
         * songs and message. With none running only the state changes.
         */
        fun stopMixPreview(reset: Boolean) {
            activeService?.stopRunningPreview()
            _mixPreviewState.update { if (reset) MixPreviewState() else it.copy(active = false) }
        }

        /** Previews the transition between two songs (call on the main thread). */
        fun startMixPreview(
            outgoing: MediaItem,
            incoming: MediaItem,
            transition: MixTransitionSettings,
            settings: AutoDjSettings,
        ) {
            activeService?.startPreview(outgoing, incoming, transition, settings)
        }

        fun updateDjSettings(
            enabled: Boolean,
            mode: DjMixMode,
            mixSeconds: Int,
            settings: AutoDjSettings,
        ) {
            val sanitized = settings.sanitized()
            if (enabled == djModeEnabled && mode == djMixMode && mixSeconds == djMixDurationSeconds &&
                sanitized == autoDjSettings
            ) return
            djModeEnabled = enabled
            djMixMode = mode
            djMixDurationSeconds = mixSeconds
            autoDjSettings = sanitized
            activeService?.restartMix()
        }

        /** Hands over the collection being played (call on the main thread). */
        fun updateCollectionMixContext(context: CollectionMixContext?) {
            if (context == collectionMixContext) return
            collectionMixContext = context
            activeService?.restartMix()
        }
    }
}
