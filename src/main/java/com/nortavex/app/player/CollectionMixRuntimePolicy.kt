package com.nortavex.app.player

import kotlin.math.abs

object CollectionMixRuntimePolicy {
    /**
     * Resolved view of one outgoing-to-incoming handoff; ids that are missing or not numeric
     * become null.
     */
    data class EffectiveContext(
        val key: String?,
        val outgoingId: Long?,
        val incomingId: Long?,
        val enabled: Boolean,
        val permitted: Boolean,
        val outgoingMember: Boolean,
        val incomingMember: Boolean,
        val mode: MixTransitionMode?,
        val automatic: AutoDjSettings?,
        val custom: MixTransitionSettings?,
    )

    data class StartDecision(
        val canMix: Boolean,
        val synchronized: Boolean,
        val syncErrorMs: Double,
        val reason: String,
    )

    /**
     * Largest absolute sync error, in ms, at which a synchronized plan still counts as aligned.
     */
    private const val ALIGNMENT_TOLERANCE_MS = 65.0

    fun effectiveContext(
        context: CollectionMixContext?,
        outgoingId: String?,
        incomingId: String?,
        playbackMode: PlaybackMode,
    ): EffectiveContext {
        // A non-numeric id parses to null, which suppresses the transition lookup and makes its
        // membership flag false.
        val outgoing = outgoingId?.toLongOrNull()
        val incoming = incomingId?.toLongOrNull()
        val enabled = context?.config?.isEnabled == true
        val transition = if (enabled && outgoing != null && incoming != null) {
            context?.config?.transition(outgoing, incoming)?.sanitized()
        } else {
            null
        }
        // Automatic is filled only for an Automatic transition and custom only for a Custom one,
        // so at most one of them is non-null.
        return EffectiveContext(
            key = context?.key,
            outgoingId = outgoing,
            incomingId = incoming,
            enabled = enabled,
            permitted = context?.permits(playbackMode) == true,
            outgoingMember = outgoing != null && outgoing in (context?.songIds ?: emptySet()),
            incomingMember = incoming != null && incoming in (context?.songIds ?: emptySet()),
            mode = transition?.mode,
            automatic = transition?.takeIf { it.mode == MixTransitionMode.Automatic }
                ?.let { context?.config?.settings?.sanitized() },
            custom = transition?.takeIf { it.mode == MixTransitionMode.Custom },
        )
    }

    fun evaluateStart(
        plan: AutoDjPlan,
        outgoingPositionMs: Long,
        incomingPositionMs: Long,
        outgoingDurationMs: Long,
        incomingDurationMs: Long,
        bothPlaying: Boolean,
    ): StartDecision {
        // Clamped to zero, so an outgoing position before the trigger counts as no time elapsed in
        // the mix.
        val elapsed = (outgoingPositionMs - plan.triggerPositionMs).coerceAtLeast(0L)
        val remainingOutgoing = plan.durationMs - elapsed
        // Expected incoming position minus actual position: for example, a start of 10000, 2000 ms
        // elapsed at speed 1.0 and the incoming deck at 11950 give an error of 50.
        val syncError = plan.incomingStartPositionMs +
            elapsed.toDouble() * plan.incomingSpeed -
            incomingPositionMs
        fun reject(reason: String) = StartDecision(
            canMix = false,
            synchronized = false,
            syncErrorMs = syncError,
            reason = reason,
        )
        if (!bothPlaying) return reject("decks_not_playing")
        // Both positions must lie in the range zero inclusive up to their duration exclusive.
        if (plan.durationMs <= 0L ||
            !plan.incomingSpeed.isFinite() ||
            plan.incomingSpeed <= 0f ||
            outgoingPositionMs !in 0L until outgoingDurationMs ||
            incomingPositionMs !in 0L until incomingDurationMs
        ) {
            return reject("invalid_position_or_speed")
        }
        // For example, a 1000 ms plan needs at least 500 ms of the mix still to run.
        if (remainingOutgoing < minimumOverlapMs(plan.durationMs)) {
            return reject("insufficient_overlap")
        }
        if (incomingPositionMs < plan.incomingStartPositionMs) {
            return reject("before_incoming_cue")
        }
        // Adds 40 ms of slack, so the outgoing track may end slightly before the planned overlap
        // finishes.
        val outgoingRemainingObserved = outgoingDurationMs - outgoingPositionMs + 40L
        // The incoming track needs remaining time multiplied by speed in ms of media left.
        if (outgoingRemainingObserved < remainingOutgoing ||
            incomingDurationMs - incomingPositionMs < remainingOutgoing.toDouble() * plan.incomingSpeed
        ) {
            return reject("insufficient_media_remaining")
        }
        // An unsynchronized plan can still mix, reports synchronized as false, and gives the
        // reason "ready".
        val aligned = plan.synchronized && abs(syncError) <= ALIGNMENT_TOLERANCE_MS
        return StartDecision(
            canMix = true,
            synchronized = aligned,
            syncErrorMs = syncError,
            reason = if (plan.synchronized && !aligned) "startup_alignment_degraded" else "ready",
        )
    }

    /**
     * The overlap is half the duration, capped at 750 and floored at 1. For example, 4000 gives
     * 750 and 1 gives 1.
     */
    fun minimumOverlapMs(durationMs: Long): Long = minOf(750L, (durationMs / 2L).coerceAtLeast(1L))

    fun canRetryAfterRebuffer(currentMediaId: String?, retriedMediaId: String?): Boolean {
        // A null retried id permits a retry for any non-null current id.
        return currentMediaId != null && currentMediaId != retriedMediaId
    }
}
