/*
 * Plans the crossfade from one collection track into the next. It returns an AutoDjPlan with the
 * trigger position, the incoming cue, the duration and the incoming speed, or null when no
 * transition fits. plan sanitizes both settings objects and first lets AutoDjPlanner handle
 * Automatic mode when both beat profiles are reliable. Otherwise it builds a fallback plan from
 * custom cue points or a beat-count duration, snaps cues that were not set explicitly onto the
 * beat grid, and validates the result against both tracks. permitsPair gates a pair by numeric IDs
 * and the collection context.
 */
package com.nortavex.app.player

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

object CollectionTransitionPlanner {
    /**
     * message is set only when sync was requested but the plan could not be tempo-matched;
     * otherwise it is null.
     */
    data class Result(
        val plan: AutoDjPlan,
        val message: String? = null
    )

    private const val MIN_AUTOMATIC_OVERLAP_MS = 1_500L
    private const val HANDOFF_SAFETY_MS = 150L

    fun plan(
        transition: MixTransitionSettings,
        collectionSettings: AutoDjSettings,
        outgoingDurationMs: Long,
        incomingDurationMs: Long,
        earliestTriggerMs: Long,
        outgoing: DjBeatProfile? = null,
        incoming: DjBeatProfile? = null,
        outgoingAudibleEndMs: Long = outgoingDurationMs
    ): Result? {
        val settings = transition.sanitized()
        if (settings.mode == MixTransitionMode.Off ||
            outgoingDurationMs <= 0L ||
            incomingDurationMs <= 0L ||
            earliestTriggerMs < 0L
        ) return null

        val sanitizedCollectionSettings = collectionSettings.sanitized()
        val custom = settings.mode == MixTransitionMode.Custom
        val reliableOutgoing = outgoing?.takeIf(::isReliable)
        val reliableIncoming = incoming?.takeIf(::isReliable)
        // Automatic transitions finish slightly before the audible end to leave room for the handoff.
        val limitMs = min(outgoingDurationMs, outgoingAudibleEndMs) -
            if (custom) 0L else HANDOFF_SAFETY_MS

        // A non-null AutoDjPlanner plan is returned as is. When it returns null, or either profile
        // is unreliable, Automatic mode falls through to the fallback path below.
        if (settings.mode == MixTransitionMode.Automatic &&
            reliableOutgoing != null && reliableIncoming != null
        ) AutoDjPlanner.plan(
            outgoing = reliableOutgoing,
            incoming = reliableIncoming,
            outgoingEndMs = limitMs,
            incomingDurationMs = incomingDurationMs,
            settings = sanitizedCollectionSettings,
            earliestTriggerMs = earliestTriggerMs
        )?.let { return Result(it) }

        // The non-custom duration is a beat count converted at the outgoing BPM, or 120 BPM
        // without a reliable profile, then clamped to 1–24 s. For example, 16 beats at 120 BPM
        // gives 16 × 60000 / 120 = 8000 ms.
        var durationMs = if (custom) {
            settings.durationMs
        } else {
            val bpm = reliableOutgoing?.bpm ?: 120f
            (sanitizedCollectionSettings.beats * 60_000.0 / bpm).roundToLong().coerceIn(1_000L, 24_000L)
        }
        if (!custom) {
            // For example, limitMs 199850 and earliestTriggerMs 195000 leave 4850 ms, which is at
            // least 1500, so the duration becomes min(8000, 4850) = 4850.
            val availableMs = limitMs - earliestTriggerMs
            if (availableMs < MIN_AUTOMATIC_OVERLAP_MS) return null
            durationMs = min(durationMs, availableMs)
        }

        val sync = if (custom) settings.syncEnabled else sanitizedCollectionSettings.syncEnabled
        var outgoingStartMs = if (custom) {
            // Without an explicit outgoing cue, the custom fade is placed so that it ends exactly
            // at limitMs.
            settings.outgoingStartMs ?: (limitMs - durationMs)
        } else limitMs - durationMs
        var incomingStartMs = if (custom) settings.incomingStartMs ?: 0L else 0L

        // Snap cue points that were not chosen explicitly onto the beat grid.
        if (sync && reliableOutgoing != null && reliableIncoming != null) {
            // Explicit custom cues are left untouched, while non-custom cues are always snapped.
            if (!custom || settings.outgoingStartMs == null) {
                val previous = beatAtOrBefore(reliableOutgoing, outgoingStartMs)
                // If the previous beat falls before the earliest trigger, it takes the first beat
                // at or after that trigger, but only if at least 1.5 s still remain before
                // limitMs. Otherwise it keeps the unsnapped start.
                outgoingStartMs = if (!custom && previous < earliestTriggerMs) {
                    val next = beatAtOrAfter(reliableOutgoing, earliestTriggerMs)
                    next.takeIf { limitMs - it >= MIN_AUTOMATIC_OVERLAP_MS } ?: outgoingStartMs
                } else previous
            }
            if (!custom || settings.incomingStartMs == null) {
                incomingStartMs = beatAtOrAfter(
                    reliableIncoming,
                    max(MIN_AUTOMATIC_OVERLAP_MS, reliableIncoming.analyzedStartMs)
                )
            }
        }
        // Snapping can move the start later, so the non-custom duration is shortened to keep the
        // fade ending by limitMs. Custom durations are not adjusted and are left to the check
        // below.
        if (!custom) durationMs = min(durationMs, limitMs - outgoingStartMs)

        // Rejects plans that start before the earliest trigger, overrun limitMs, or do not fit
        // inside the incoming track from its cue.
        if (outgoingStartMs < earliestTriggerMs ||
            outgoingStartMs < 0L ||
            durationMs > limitMs ||
            outgoingStartMs > limitMs - durationMs ||
            incomingStartMs < 0L ||
            durationMs > incomingDurationMs ||
            incomingStartMs > incomingDurationMs - durationMs
        ) return null

        // The incoming track plays at outgoing/incoming BPM. For example, 128 / 120 ≈ 1.067, so it
        // consumes durationMs × rate of its own audio, which is why the coverage and end checks
        // scale by bpmRate.
        val bpmRate = if (reliableOutgoing != null && reliableIncoming != null)
            reliableOutgoing.bpm / reliableIncoming.bpm else 1f
        // Tempo matching is only applied when both tracks stay inside their analyzed, on-beat range.
        val synchronized = sync && reliableOutgoing != null && reliableIncoming != null &&
            bpmRate in AutoDjPlanner.MIN_SPEED..AutoDjPlanner.MAX_SPEED &&
            covers(reliableOutgoing, outgoingStartMs, durationMs.toDouble()) &&
            covers(reliableIncoming, incomingStartMs, durationMs * bpmRate.toDouble()) &&
            onBeat(reliableOutgoing, outgoingStartMs) &&
            onBeat(reliableIncoming, incomingStartMs) &&
            incomingStartMs + durationMs * bpmRate.toDouble() <= incomingDurationMs

        val plan = AutoDjPlan(
            triggerPositionMs = outgoingStartMs,
            incomingStartPositionMs = incomingStartMs,
            durationMs = durationMs,
            incomingSpeed = if (synchronized) bpmRate else 1f,
            outgoingBpm = reliableOutgoing?.bpm ?: 120f,
            incomingBpm = reliableIncoming?.bpm ?: 120f,
            synchronized = synchronized
        )
        return Result(
            plan,
            if (sync && !synchronized) {
                "Sin sincronizaci\u00f3n: los BPM o los puntos elegidos no permiten alinear el ritmo."
            } else null
        )
    }

    /**
     * Returns false when either ID is not a Long, when the context is null or rejects the pair, or
     * when the pair's configured transition mode is Off.
     */
    fun permitsPair(
        context: CollectionMixContext?,
        outgoingId: String,
        incomingId: String,
        mode: PlaybackMode
    ): Boolean {
        val outgoing = outgoingId.toLongOrNull() ?: return false
        val incoming = incomingId.toLongOrNull() ?: return false
        return context?.permitsPair(outgoing, incoming, mode) == true &&
            context.config.transition(outgoing, incoming).mode != MixTransitionMode.Off
    }

    /**
     * A profile is reliable when its BPM and confidence are finite and within AutoDjPlanner's
     * bounds, its analyzed window spans at least the minimum profile duration, and its first beat
     * lies inside that window.
     */
    private fun isReliable(profile: DjBeatProfile): Boolean =
        profile.bpm.isFinite() && profile.bpm in AutoDjPlanner.MIN_BPM..AutoDjPlanner.MAX_BPM &&
            profile.confidence.isFinite() && profile.confidence in AutoDjPlanner.MIN_CONFIDENCE..1f &&
            profile.firstBeatMs.isFinite() &&
            profile.analyzedStartMs >= 0L && profile.analyzedEndMs - profile.analyzedStartMs >= AutoDjPlanner.MIN_PROFILE_DURATION_MS &&
            profile.firstBeatMs >= profile.analyzedStartMs &&
            profile.firstBeatMs < profile.analyzedEndMs

    private fun covers(
        profile: DjBeatProfile,
        cue: Long,
        duration: Double
    ) = cue >= profile.analyzedStartMs && cue + duration <= profile.analyzedEndMs

    /**
     * Adding beatMs before the second modulo keeps the phase in [0, beatMs) even for cues before
     * the first beat. For example, at 500 ms beats with the first beat at 100, cue 1090 has phase
     * 490, which is 10 ms from a beat, so it counts as on beat.
     */
    private fun onBeat(profile: DjBeatProfile, cue: Long): Boolean {
        val beatMs = 60_000.0 / profile.bpm
        val phase = ((cue - profile.firstBeatMs) % beatMs + beatMs) % beatMs
        return min(phase, abs(beatMs - phase)) <= 35.0
    }

    /**
     * Floors to the grid. With the first beat at 100 and 500 ms beats, position 1320 gives 100 + 2
     * × 500 = 1100.
     */
    private fun beatAtOrBefore(profile: DjBeatProfile, position: Long): Long {
        val beatMs = 60_000.0 / profile.bpm
        return (profile.firstBeatMs +
            floor((position - profile.firstBeatMs) / beatMs) * beatMs).roundToLong()
    }

    /**
     * Ceils to the grid, so the same position 1320 gives 100 + 3 × 500 = 1600, and a position
     * already on a beat stays there.
     */
    private fun beatAtOrAfter(profile: DjBeatProfile, position: Long): Long {
        val beatMs = 60_000.0 / profile.bpm
        return (profile.firstBeatMs +
            ceil((position - profile.firstBeatMs) / beatMs) * beatMs).roundToLong()
    }
}
