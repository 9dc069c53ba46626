/*
 * Computes a beat-aligned mix plan from two beat profiles, or returns null when any check fails.
 * plan first rejects unreliable profiles and bad lengths, then derives the mix length from the
 * sanitized beat count and picks a tempo ratio through matchingSpeed. It snaps the incoming start
 * to the first beat at least 1.5 s into its analyzed range with beatAtOrAfter, then takes the
 * latest outgoing beat that still leaves room for a full mix. Nothing is stored between calls.
 */
package com.nortavex.app.player

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToLong

object AutoDjPlanner {
    internal const val MIN_BPM = 40f
    internal const val MAX_BPM = 240f
    private const val MIN_HARMONIC_BPM = 60f
    private const val MAX_HARMONIC_BPM = 200f
    private const val GRID_EPSILON_MS = 0.0001
    private const val ROUNDING_TOLERANCE_MS = 0.5
    internal const val MIN_CONFIDENCE = 0.72f
    internal const val MIN_PROFILE_DURATION_MS = 4_000L
    private const val INCOMING_PREPARATION_MS = 1_500L
    private const val HARMONIC_CONFIDENCE = 0.88f
    internal const val MIN_SPEED = 0.94f
    internal const val MAX_SPEED = 1.06f

    fun plan(
        outgoing: DjBeatProfile,
        incoming: DjBeatProfile,
        outgoingEndMs: Long,
        incomingDurationMs: Long,
        settings: AutoDjSettings,
        earliestTriggerMs: Long = 0L
    ): AutoDjPlan? {
        if (!isReliable(outgoing) || !isReliable(incoming)) return null
        if (outgoingEndMs <= 0L || incomingDurationMs <= 0L || earliestTriggerMs < 0L) return null
        val sanitizedSettings = settings.sanitized()
        // Mix length in outgoing time: at 120 BPM and 16 beats, 500 ms × 16 = 8000 ms.
        val sourceMeasureMs = (60_000.0 / outgoing.bpm) * sanitizedSettings.beats
        // With sync off the incoming track keeps speed 1; with sync on, a missing ratio aborts the
        // whole plan.
        val speed = if (sanitizedSettings.syncEnabled) {
            matchingSpeed(outgoing, incoming) ?: return null
        } else {
            1f
        }
        val incomingBeat = 60_000.0 / incoming.bpm
        val incomingStartMs = beatAtOrAfter(
            incoming.firstBeatMs,
            incomingBeat,
            incoming.analyzedStartMs + INCOMING_PREPARATION_MS.toDouble()
        )
        val incomingStartLimitMs = minOf(
            incomingDurationMs,
            incoming.analyzedEndMs
        ).toDouble()
        // The incoming side consumes the mix length times speed and must end within both the file
        // and its analyzed range; the 0.5 ms tolerance absorbs floating-point drift.
        if (incomingStartMs + sourceMeasureMs * speed > incomingStartLimitMs + ROUNDING_TOLERANCE_MS) return null
        val triggerLimitMs = minOf(
            outgoingEndMs,
            outgoing.analyzedEndMs
        ).toDouble()
        val beatPeriodMs = 60_000.0 / outgoing.bpm
        // Latest grid beat from which a full mix fits before triggerLimitMs: first beat 200,
        // period 500, limit 60000, mix 8000 gives floor(51800.0001/500)=103, so 51700, ending at
        // 59700.
        val lastBeat = outgoing.firstBeatMs +
            floor((triggerLimitMs - sourceMeasureMs - outgoing.firstBeatMs + GRID_EPSILON_MS) / beatPeriodMs) *
            beatPeriodMs
        val earliest = maxOf(
            earliestTriggerMs.toDouble(),
            maxOf(outgoing.analyzedStartMs.toDouble(), outgoing.firstBeatMs)
        )
        // Rejects when even the last fitting beat lies before earliest, which is the largest of
        // the caller's minimum, the analyzed start and the first beat.
        if (lastBeat.isInfinite() || lastBeat.isNaN() || lastBeat < earliest - GRID_EPSILON_MS) {
            return null
        }
        if (lastBeat + sourceMeasureMs > triggerLimitMs + ROUNDING_TOLERANCE_MS) return null
        val alignedTrigger = lastBeat.roundToLong()
        val alignedIncomingStart = incomingStartMs.roundToLong()
        val durationMs = sourceMeasureMs.roundToLong()
        // Re-checks after rounding to whole milliseconds without tolerance, since roundToLong can
        // push the end past the limit.
        if (alignedTrigger + durationMs.toDouble() > triggerLimitMs) return null
        if (alignedIncomingStart + durationMs.toDouble() * speed > incomingStartLimitMs + GRID_EPSILON_MS) {
            return null
        }
        return AutoDjPlan(
            triggerPositionMs = alignedTrigger,
            incomingStartPositionMs = alignedIncomingStart,
            durationMs = durationMs,
            incomingSpeed = speed,
            outgoingBpm = outgoing.bpm,
            incomingBpm = incoming.bpm,
            synchronized = sanitizedSettings.syncEnabled
        )
    }

    /**
     * Prefers the direct ratio within ±6%; otherwise, only when both confidences reach 0.88, tries
     * half or double incoming tempo kept within 60–200 BPM and picks the ratio nearest 1. For 128
     * vs 66: direct 1.94 fails, 33 is out of range, 132 gives 0.970.
     */
    private fun matchingSpeed(
        outgoing: DjBeatProfile,
        incoming: DjBeatProfile
    ): Float? {
        val direct = outgoing.bpm / incoming.bpm
        if (direct in MIN_SPEED..MAX_SPEED) return direct
        if (minOf(outgoing.confidence, incoming.confidence) < HARMONIC_CONFIDENCE) return null
        return listOf(0.5f, 2f)
            .map(incoming.bpm::times)
            .filter { it in MIN_HARMONIC_BPM..MAX_HARMONIC_BPM }
            .map(outgoing.bpm::div)
            .filter { it in MIN_SPEED..MAX_SPEED }
            .minByOrNull { abs(it - 1f) }
    }

    /**
     * First grid beat at or after positionMs, never before firstBeatMs; the epsilon lets a beat
     * exactly on positionMs count. First 100, period 500, position 1600: ceil(1499.9999/500)=3,
     * giving 1600.
     */
    private fun beatAtOrAfter(
        firstBeatMs: Double,
        beatPeriodMs: Double,
        positionMs: Double
    ): Double {
        val offset = positionMs - firstBeatMs - GRID_EPSILON_MS
        return firstBeatMs + maxOf(0.0, ceil(offset / beatPeriodMs)) * beatPeriodMs
    }

    /**
     * Requires a finite BPM in 40–240, confidence 0.72–1, a non-negative analyzed start, a first
     * beat inside the analyzed range, and at least 4 s analyzed.
     */
    private fun isReliable(profile: DjBeatProfile): Boolean =
        profile.bpm.isFinite() &&
            profile.bpm in MIN_BPM..MAX_BPM &&
            profile.confidence.isFinite() &&
            profile.confidence in MIN_CONFIDENCE..1f &&
            profile.firstBeatMs.isFinite() &&
            profile.analyzedStartMs >= 0L &&
            profile.analyzedEndMs > profile.analyzedStartMs &&
            profile.firstBeatMs >= profile.analyzedStartMs &&
            profile.firstBeatMs < profile.analyzedEndMs &&
            profile.analyzedEndMs - profile.analyzedStartMs >= MIN_PROFILE_DURATION_MS
}
