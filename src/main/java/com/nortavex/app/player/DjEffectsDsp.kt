/*
 * Applies DJ transition effects (a bass cut, a filter sweep and a half-beat echo) plus a
 * three-band deck EQ to interleaved little-endian 16-bit PCM. setTransition, setDeckEq and
 * requestReset store settings and call updateTargets, which only computes targets. processPcm16
 * then moves every live control one rampStep toward its target per frame, so changes fade in
 * rather than click. When nothing is active, audio is copied unchanged. requestReset lets the
 * controls ramp to dry before it wipes filter and delay history, while reset wipes everything at
 * once.
 */
package com.nortavex.app.player

import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

class DjEffectsDsp(
    val sampleRate: Int,
    val channelCount: Int,
) {
    init {
        // Only 8–192 kHz and one or two channels are accepted, which bounds the delay buffer size;
        // anything else throws IllegalArgumentException.
        require(supports(sampleRate, channelCount))
    }

    /**
     * Per-frame step, so a full 0→1 change takes 12 ms: at 48 kHz the step is 1/576, or 576
     * frames. Gains use the same linear step, so a gain of 2 needs twice as long.
     */
    private val rampStep = 1f / (sampleRate * CONTROL_RAMP_SECONDS)
    private val bassAlpha = lowPassAlpha(180f)
    private val bassState = FloatArray(channelCount)
    private val sweepState = FloatArray(channelCount)
    private val eqLowState = FloatArray(channelCount)
    private val eqUpperState = FloatArray(channelCount)
    /**
     * Splits the EQ at 250 Hz and 4 kHz: the low band lies below the first, the mid band between
     * the two and the high band above the second.
     */
    private val eqLowAlpha = lowPassAlpha(250f)
    private val eqUpperAlpha = lowPassAlpha(4_000f)
    private var eq = MixEq()
    private var lowGain = 1f
    private var midGain = 1f
    private var highGain = 1f
    private var targetLowGain = 1f
    private var targetMidGain = 1f
    private var targetHighGain = 1f

    /**
     * Holds 0.75 s plus 2 frames, interleaved by channel. At 44.1 kHz that is 33077 frames.
     */
    private val delayCapacityFrames = (sampleRate * MAX_DELAY_SECONDS).toInt() + 2
    private val delay = FloatArray(delayCapacityFrames * channelCount)
    private var delayWriteFrame = 0
    /**
     * Counts frames written since the last clear and saturates at capacity. Echo is read only once
     * this reaches delayFrames.
     */
    private var delayValidFrames = 0
    private var parameters = Parameters()
    private var bassAmount = 0f
    private var targetBassAmount = 0f
    private var sweepAmount = 0f
    private var targetSweepAmount = 0f
    private var echoAmount = 0f
    private var targetEchoAmount = 0f
    private var sweepAlpha = lowPassAlpha(18_000f)
    private var targetSweepAlpha = sweepAlpha
    private var sweepHighPass = 0f
    private var targetSweepHighPass = 0f
    private var echoFeedback = 0f
    private var targetEchoFeedback = 0f
    /**
     * While false, the next frame seeds every filter state with its input sample, so the filters
     * start settled instead of rising from zero.
     */
    private var filtersPrimed = false
    /**
     * Set by requestReset. It forces unity gain and zero effect targets until finishResetIfDry
     * sees everything dry.
     */
    private var clearPending = false

    /** True while an outgoing echo transition records into the delay line. */
    private var echoRecording = false
    private var delayFrames =
        (sampleRate * .25f).roundToInt()

    fun setTransition(
        effect: AutoDjEffect,
        progress: Float,
        intensity: Float,
        bpm: Float,
        incoming: Boolean,
    ) {
        // Non-finite progress or intensity becomes 0, and both are clamped to 0–1. A non-finite or
        // non-positive bpm becomes 120, and bpm is clamped to 40–240.
        parameters = Parameters(
            effect = effect,
            progress = progress.takeIf(Float::isFinite)?.coerceIn(0f, 1f) ?: 0f,
            intensity = intensity.takeIf(Float::isFinite)?.coerceIn(0f, 1f) ?: 0f,
            bpm = bpm.takeIf { it.isFinite() && it > 0f }?.coerceIn(40f, 240f) ?: 120f,
            incoming = incoming,
        )
        updateTargets()
    }

    fun setDeckEq(value: MixEq) {
        eq = value.sanitized()
        updateTargets()
    }

    /**
     * If the controls are already dry, the reset completes here. Otherwise advanceControls
     * completes it once the ramps reach dry.
     */
    fun requestReset() {
        parameters = Parameters()
        eq = MixEq()
        clearPending = true
        updateTargets()
        finishResetIfDry()
    }

    /**
     * Jumps straight to dry and wipes history, unlike requestReset's ramped fade.
     */
    fun reset() {
        parameters = Parameters()
        eq = MixEq()
        lowGain = 1f
        midGain = 1f
        highGain = 1f
        targetLowGain = 1f
        targetMidGain = 1f
        targetHighGain = 1f
        clearPending = false
        bassAmount = 0f
        targetBassAmount = 0f
        sweepAmount = 0f
        targetSweepAmount = 0f
        echoAmount = 0f
        targetEchoAmount = 0f
        echoFeedback = 0f
        targetEchoFeedback = 0f
        sweepAlpha = lowPassAlpha(18_000f)
        targetSweepAlpha = sweepAlpha
        sweepHighPass = 0f
        targetSweepHighPass = 0f
        echoRecording = false
        clearHistory()
    }

    fun processPcm16(input: ByteBuffer, output: ByteBuffer) {
        if (!input.hasRemaining()) return
        // Throws unless output can hold all of input. Processing consumes whole frames only.
        require(output.remaining() >= input.remaining())

        val frameBytes = channelCount * 2
        while (input.remaining() >= frameBytes) {
            advanceControls()
            // Bypass is checked per frame, and the remaining input is then copied verbatim in a
            // single put.
            if (isFullyBypassed()) {
                output.put(input)
                return
            }

            val snapshotBass = bassAmount
            val snapshotSweep = sweepAmount
            val snapshotEcho = echoAmount
            val snapshotSweepAlpha = sweepAlpha
            val snapshotSweepHighPass = sweepHighPass
            val snapshotEchoFeedback = echoFeedback
            val snapshotLowGain = lowGain
            val snapshotMidGain = midGain
            val snapshotHighGain = highGain
            // The delay line keeps recording while the echo is still audible, so the tail keeps
            // feeding back as it fades out.
            val shouldRecordEcho = echoRecording || snapshotEcho > 0f
            // Adding capacity keeps the index non-negative, because delayFrames is always less
            // than capacity. Example: capacity 33077, write 100, delay 11025 gives 22152.
            val readFrame = (
                delayWriteFrame - delayFrames + delayCapacityFrames
                ) % delayCapacityFrames
            // clearDelay resets only the indices, so slots are read only after delayFrames frames
            // have been written since the clear.
            val hasEchoMemory = delayValidFrames >= delayFrames
            // When false, the input is emitted bit-exact. The bass and sweep filters and the delay
            // line keep updating, but the EQ filters do not.
            val shouldProcessSignal = snapshotBass > 0f || snapshotSweep > 0f ||
                snapshotEcho > 0f || !eqIsFlat()

            repeat(channelCount) { channel ->
                // Samples are little-endian regardless of the buffer's byte order.
                val raw = ((input.get().toInt() and 0xff) or (input.get().toInt() shl 8)).toShort()
                val sample = raw.toFloat() / 32768f
                if (!filtersPrimed) {
                    bassState[channel] = sample
                    sweepState[channel] = sample
                    eqLowState[channel] = sample
                    eqUpperState[channel] = sample
                }

                // One-pole low-pass: the state moves alpha of the way toward the input on each
                // sample.
                bassState[channel] += bassAlpha * (sample - bassState[channel])
                sweepState[channel] += snapshotSweepAlpha *
                    (sample - sweepState[channel])
                val delayed = if (shouldRecordEcho && hasEchoMemory) {
                    delay[readFrame * channelCount + channel]
                } else {
                    0f
                }
                // Stores the dry input blended with the echo. With feedback 0.4, each repeat is
                // 0.4 times the previous one.
                if (shouldRecordEcho) {
                    delay[delayWriteFrame * channelCount + channel] =
                        sample * (1f - snapshotEchoFeedback) +
                            delayed * snapshotEchoFeedback
                }
                if (!shouldProcessSignal) {
                    output.put(raw.toByte())
                    output.put((raw.toInt() shr 8).toByte())
                    return@repeat
                }

                // At amount 1 this subtracts the whole 180 Hz low-pass, leaving a high-pass.
                val afterBassSwap = sample - snapshotBass * bassState[channel]
                val filtered = sweepState[channel]
                // Crossfades from the low-pass output (sweepHighPass 0) to its complementary
                // high-pass, sample − filtered (sweepHighPass 1).
                val selectedSweep =
                    filtered * (1f - snapshotSweepHighPass) +
                        (sample - filtered) * snapshotSweepHighPass
                val afterSweep =
                    afterBassSwap + snapshotSweep * (selectedSweep - sample)
                var transitioned =
                    afterSweep * (1f - snapshotEcho) +
                        delayed * snapshotEcho

                eqLowState[channel] += eqLowAlpha *
                    (transitioned - eqLowState[channel])
                eqUpperState[channel] += eqUpperAlpha *
                    (transitioned - eqUpperState[channel])
                // The low + mid + high parts sum back exactly to the input at unity gains, so
                // recombining is skipped when the EQ is flat. The states above are still updated
                // so that they are current when it is not.
                if (!eqIsFlat()) {
                    val low = eqLowState[channel]
                    val mid = snapshotLowGain * low + (eqUpperState[channel] - low) * snapshotMidGain
                    transitioned = (transitioned - eqUpperState[channel]) *
                        snapshotHighGain + mid
                }
                val limited = softLimit(transitioned)
                // Scales by 32768 and clamps to the Short range. softLimit keeps the magnitude
                // below 1.0, so the clamp only matters at the positive edge.
                val processed = (limited * 32768f)
                    .roundToInt()
                    .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
                    .toShort()
                output.put(processed.toByte())
                output.put((processed.toInt() shr 8).toByte())
            }

            filtersPrimed = true
            // The write index and fill count advance only while recording, once per frame after
            // all channels.
            if (shouldRecordEcho) {
                delayWriteFrame = (delayWriteFrame + 1) % delayCapacityFrames
                delayValidFrames = (delayValidFrames + 1)
                    .coerceAtMost(delayCapacityFrames)
            }
        }
        // Any trailing bytes short of a whole frame are copied unchanged.
        output.put(input)
    }

    private fun updateTargets() {
        // Converts dB to linear gain: −6 dB gives 0.501 and +6 dB gives 1.995.
        targetLowGain = if (clearPending) 1f else 10f.pow(eq.lowDb / 20f)
        targetMidGain = if (clearPending) 1f else 10f.pow(eq.midDb / 20f)
        targetHighGain = if (clearPending) 1f else 10f.pow(eq.highDb / 20f)
        // Only the effect amounts are zeroed. The sweep shape and feedback targets keep their last
        // values.
        targetBassAmount = 0f
        targetSweepAmount = 0f
        targetEchoAmount = 0f
        // A pending reset also leaves echoRecording unchanged; finishResetIfDry clears it.
        if (clearPending) return
        val progress = parameters.progress
        val intensity = parameters.intensity

        when (parameters.effect) {
            AutoDjEffect.None -> Unit
            AutoDjEffect.BassSwap -> {
                // The outgoing deck's bass cut rises with progress and the incoming deck's falls.
                // At progress 0.5 and intensity 0.8 both sides are at 0.4.
                val phase = smoothStep(progress)
                targetBassAmount =
                    if (parameters.incoming) (1f - phase) * intensity else phase * intensity
            }
            AutoDjEffect.FilterSweep -> {
                // The cutoff sweeps up 100-fold over progress: 180 Hz to 18 kHz for the incoming
                // deck, which opens a low-pass, and 40 Hz to 4 kHz for the outgoing deck, which
                // raises a high-pass. At progress 0.5 these are 1800 Hz and 400 Hz.
                val cutoff = if (parameters.incoming) {
                    100f.pow(progress) * 180f
                } else {
                    100f.pow(progress) * 40f
                }
                targetSweepAlpha = lowPassAlpha(cutoff)
                targetSweepHighPass = if (parameters.incoming) 0f else 1f
                targetSweepAmount = boundaryEnvelope(progress) * intensity
            }
            AutoDjEffect.EchoOut -> {
                if (!parameters.incoming && intensity > 0f) {
                    // The delay time is fixed when recording starts, at half a beat: 44.1 kHz at
                    // 120 bpm gives 11025 frames. At 40 bpm it is 33075 frames, which still fits
                    // under capacity − 1.
                    if (!echoRecording) {
                        clearDelay()
                        val halfMinuteSeconds = 30f
                        delayFrames = (sampleRate * halfMinuteSeconds / parameters.bpm)
                            .roundToInt()
                            .coerceIn(1, delayCapacityFrames - 1)
                    }
                    // Feedback ranges from 0.25 to 0.55 with intensity.
                    targetEchoFeedback = .25f + intensity * .30f
                    // The echo is zero at both ends and weighted toward late progress. At
                    // intensity 1 it is 0.275 at progress 0.5 and about 0.328 at progress 0.75.
                    targetEchoAmount =
                        .55f * intensity * boundaryEnvelope(progress) * smoothStep(progress)
                }
            }
        }
        echoRecording = parameters.effect == AutoDjEffect.EchoOut &&
            !parameters.incoming && intensity > 0f
    }

    /**
     * Moves each control one step toward its target, then may complete a pending reset. Once the
     * echo is neither recording nor audible, the delay indices are reset.
     */
    private fun advanceControls() {
        bassAmount = approach(bassAmount, targetBassAmount)
        sweepAmount = approach(sweepAmount, targetSweepAmount)
        echoAmount = approach(echoAmount, targetEchoAmount)
        sweepAlpha = approach(sweepAlpha, targetSweepAlpha)
        sweepHighPass = approach(sweepHighPass, targetSweepHighPass)
        echoFeedback = approach(echoFeedback, targetEchoFeedback)
        lowGain = approach(lowGain, targetLowGain)
        midGain = approach(midGain, targetMidGain)
        highGain = approach(highGain, targetHighGain)
        finishResetIfDry()
        if (!echoRecording && echoAmount == 0f && delayValidFrames != 0) clearDelay()
    }

    private fun finishResetIfDry() {
        if (clearPending && bassAmount == 0f && sweepAmount == 0f &&
            echoAmount == 0f && eqIsFlat()
        ) {
            clearHistory()
            echoRecording = false
            clearPending = false
            // Targets are recomputed from whatever parameters are now stored, including any
            // setTransition made while the reset was pending.
            updateTargets()
        }
    }

    /**
     * Besides dry controls, the settings themselves must produce no effect: no effect, zero
     * intensity, or an incoming-deck echo, which records nothing. A sweep at progress 0 therefore
     * keeps processing.
     */
    private fun isFullyBypassed(): Boolean =
        bassAmount == 0f && sweepAmount == 0f && echoAmount == 0f &&
            !echoRecording && eqIsFlat() &&
            targetLowGain == 1f && targetMidGain == 1f && targetHighGain == 1f &&
            (
                parameters.effect == AutoDjEffect.None ||
                    parameters.intensity == 0f ||
                    (
                        parameters.effect == AutoDjEffect.EchoOut &&
                            parameters.incoming
                        )
                )

    private fun clearHistory() {
        bassState.fill(0f)
        sweepState.fill(0f)
        eqLowState.fill(0f)
        eqUpperState.fill(0f)
        filtersPrimed = false
        clearDelay()
    }

    private fun clearDelay() {
        delayWriteFrame = 0
        delayValidFrames = 0
    }

    private fun eqIsFlat(): Boolean =
        lowGain == 1f && midGain == 1f && highGain == 1f

    private fun approach(value: Float, target: Float): Float = when {
        value < target -> (value + rampStep).coerceAtMost(target)
        value > target -> (value - rampStep).coerceAtLeast(target)
        else -> value
    }

    /**
     * One-pole coefficient α = 1 − e^(−2π·fc/fs). For 180 Hz at 48 kHz α ≈ 0.0233. The cutoff is
     * capped at 0.45·fs, so 18 kHz at 8 kHz becomes 3600 Hz.
     */
    private fun lowPassAlpha(cutoffHz: Float): Float {
        val safeCutoff = cutoffHz.coerceAtMost(sampleRate * .45f)
        return (1.0 - exp(-2.0 * PI * safeCutoff / sampleRate)).toFloat()
    }

    /**
     * Expects 0–1. It maps 0, 0.5 and 1 to themselves and has zero slope at both ends.
     */
    private fun smoothStep(value: Float): Float = value * value * (3f - 2f * value)

    /**
     * Below 0.98 the value passes unchanged. Above it the overshoot is divided by 1 +
     * 50·overshoot, approaching 1.0: an input of 1.5 becomes about 0.9993.
     */
    private fun softLimit(value: Float): Float {
        val knee = .98f
        val magnitude = abs(value)
        if (magnitude <= knee) return value
        val overshoot = magnitude - knee
        val compressed = knee + overshoot / (1f + overshoot * 50f)
        return if (value < 0f) -compressed else compressed
    }

    /**
     * A half sine that peaks at 1 at progress 0.5 and is zero outside (0, 1).
     */
    private fun boundaryEnvelope(progress: Float): Float =
        if (progress <= 0f || progress >= 1f) {
            0f
        } else {
            sin(progress * PI).toFloat()
        }

    /**
     * The defaults describe no effect, which is the state that reset and requestReset restore.
     */
    private data class Parameters(
        val effect: AutoDjEffect = AutoDjEffect.None,
        val progress: Float = 0f,
        val intensity: Float = 0f,
        val bpm: Float = 120f,
        val incoming: Boolean = false,
    )

    companion object {
        private const val CONTROL_RAMP_SECONDS = .012f
        private const val MAX_DELAY_SECONDS = .75f

        fun supports(sampleRate: Int, channelCount: Int): Boolean =
            sampleRate in 8_000..192_000 && channelCount in 1..2
    }
}
