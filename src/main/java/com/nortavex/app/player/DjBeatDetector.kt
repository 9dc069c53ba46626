/*
 * Estimates a steady tempo and a first-beat time from an onset envelope sampled at a fixed frame
 * length, returning null whenever the input or the fit fails a check. detect validates the input,
 * takes local maxima through findPeaks, then tries candidate beat periods from 300 ms to 1000 ms
 * in 1 ms steps, fitting each with fitGrid. fitGrid folds the peaks onto the period to pick a
 * phase, refines phase and period by weighted least squares, then scores coverage, recall and
 * timing jitter. The best grid is kept unless an unrelated tempo scores nearly as well.
 */
package com.nortavex.app.player

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

object DjBeatDetector {
    fun detect(
        onsetEnvelope: FloatArray,
        frameDurationMs: Double = 10.0,
        analyzedStartMs: Long = 0L,
        analyzedEndMs: Long = analyzedStartMs + (onsetEnvelope.size * frameDurationMs).toLong(),
    ): DjBeatProfile? {
        // The frame length must be finite and within 2–25 ms; NaN fails the isFinite check.
        if (!frameDurationMs.isFinite() || frameDurationMs !in 2.0..25.0) return null
        if (analyzedStartMs < 0L) return null
        val analyzedDurationMs = analyzedEndMs.toDouble() - analyzedStartMs.toDouble()
        if (analyzedDurationMs < MIN_DURATION_MS) return null
        if (analyzedDurationMs > MAX_DURATION_MS) return null
        if (onsetEnvelope.size > MAX_FRAMES) return null
        val expectedDurationMs = onsetEnvelope.size * frameDurationMs
        // The envelope length must match the analysed span within two frames. For example, 1000
        // frames at 10 ms expect 10,000 ms, so spans outside 9,980–10,020 ms are rejected.
        if (abs(expectedDurationMs - analyzedDurationMs) > frameDurationMs * 2.0) return null
        if (onsetEnvelope.any { !it.isFinite() || it < 0f }) return null
        val peaks = findPeaks(onsetEnvelope, frameDurationMs)
        if (peaks.size < MIN_BEATS) return null

        val totalWeight = peaks.sumOf { it.weight }
        // Periods are measured in frames. At 10 ms frames the candidates run from 30.0 to 100.0
        // frames in 0.1 steps, which is 200 down to 60 BPM.
        val maxPeriodFrames = 1_000.0 / frameDurationMs
        val periodStep = 1.0 / frameDurationMs
        // The half-step slack in takeWhile lets the last period through despite floating-point
        // accumulation.
        val grids = generateSequence(300.0 / frameDurationMs) { it + periodStep }
            .takeWhile { it <= maxPeriodFrames + periodStep * 0.5 }
            .mapNotNull { period -> fitGrid(peaks, totalWeight, period, onsetEnvelope.size) }
            .toList()
        val grid = grids.maxByOrNull { it.score } ?: return null
        if (grid.score < MIN_CONFIDENCE) return null
        // Reject when a grid with an unrelated tempo (not half/double) scores nearly as well.
        val ambiguous = grids.any { candidate ->
            val ratio = candidate.period / grid.period
            // A ratio near 1 is the same tempo. Ratios near 0.5 or 2 are half or double tempo and
            // are tolerated, with margins of 0.035 and 0.07.
            abs(ratio - 1.0) > 0.05 &&
                abs(ratio - 0.5) > AMBIGUITY_MARGIN &&
                abs(ratio - 2.0) > 0.07 &&
                candidate.score >= grid.score - AMBIGUITY_MARGIN
        }
        if (ambiguous) return null
        // For example, a period of 50 frames at 10 ms is 500 ms, which gives 120 BPM.
        val bpm = (60_000.0 / (grid.period * frameDurationMs)).toFloat()
        if (bpm !in MIN_BPM.toFloat()..MAX_BPM.toFloat()) return null
        // A firstBeat within half a frame before the window clamps to 0. An earlier one moves
        // forward one period: −3 with period 50 becomes frame 47, which is 470 ms after the start.
        val firstBeatMs = analyzedStartMs + (
            if (grid.firstBeat >= 0.0) grid.firstBeat
            else if (grid.firstBeat >= -0.5) 0.0
            else grid.firstBeat + grid.period
            ) * frameDurationMs
        if (firstBeatMs < analyzedStartMs || firstBeatMs >= analyzedEndMs) return null
        return DjBeatProfile(
            bpm = bpm,
            confidence = grid.score.toFloat().coerceIn(0f, 1f),
            firstBeatMs = firstBeatMs,
            analyzedStartMs = analyzedStartMs,
            analyzedEndMs = analyzedEndMs,
        )
    }

    /**
     * position is a frame index. weight is the peak value divided by the threshold, capped at 4.
     */
    private data class Peak(
        val position: Double,
        val weight: Double,
    )

    /**
     * period and firstBeat are in frames. firstBeat is the earliest matched beat and may be
     * negative.
     */
    private data class Grid(
        val period: Double,
        val firstBeat: Double,
        val score: Double,
    )

    private fun findPeaks(envelope: FloatArray, frameMs: Double): List<Peak> {
        if (envelope.isEmpty()) return emptyList()
        val mean = envelope.average()
        val std = sqrt(envelope.sumOf { (it - mean) * (it - mean) } / envelope.size)
        val maxValue = envelope.maxOrNull()?.toDouble() ?: return emptyList()
        if (maxValue <= MIN_ONSET || std <= MIN_ONSET) return emptyList()
        /**
         * For example, mean 0.2, std 0.1 and max 1.0 give max(0.265, 0.06) = 0.265.
         */
        val threshold = max(mean + std * 0.65, maxValue * 0.06)
        /**
         * The minimum gap is 80 ms, which is 8 frames at 10 ms.
         */
        val minGapFrames = ceil(80.0 / frameMs).toInt()
        return buildList {
            for (index in envelope.indices) {
                val value = envelope[index].toDouble()
                if (value < threshold) continue
                // On a flat top, frames equal to the previous one are skipped, so only the first
                // frame of the plateau can become a peak.
                if (index > 0 && value <= envelope[index - 1]) continue
                if (index < envelope.lastIndex && value < envelope[index + 1]) continue
                // For example, a value of 0.53 against a threshold of 0.265 gives weight 2.0.
                val peak = Peak(index.toDouble(), min(value / threshold, 4.0))
                // Peaks closer than the minimum gap are merged, keeping the stronger one.
                if (isNotEmpty() && peak.position - last().position < minGapFrames) {
                    if (peak.weight > last().weight) this[lastIndex] = peak
                } else {
                    add(peak)
                }
            }
        }
    }

    private fun fitGrid(peaks: List<Peak>, totalWeight: Double, initialPeriod: Double, frameCount: Int): Grid? {
        // Phase histogram of peaks folded onto one period, smeared over neighbouring bins.
        val bins = DoubleArray(ceil(initialPeriod).toInt())
        // The tolerance is 7% of the period, capped at 2.5 frames.
        val initialMatchTolerance = min(2.5, initialPeriod * 0.07)
        for (peak in peaks) {
            val phase = (peak.position % initialPeriod) / initialPeriod
            // The modulo wraps a phase that rounds up to bins.size back to bin 0.
            val centerBin = (phase * bins.size).roundToInt() % bins.size
            for (offset in -2..2) {
                val bin = (centerBin + offset + bins.size) % bins.size
                // The five neighbouring bins receive weights 1/3, 2/3, 1, 2/3 and 1/3 of the peak
                // weight.
                bins[bin] += peak.weight * (1.0 - offset.absoluteValue / 3.0)
            }
        }
        // The phase is the start of the fullest bin. bins has at least 12 entries, because the
        // smallest period is 300/25 frames.
        var phase = bins.indices.maxByOrNull { bins[it] }!!.toDouble() / bins.size * initialPeriod
        var period = initialPeriod

        // Weighted least-squares refinement of phase and period over matching peaks.
        repeat(3) {
            // These are weighted sums for regressing position on beat index (position ≈ phase +
            // beatIndex × period). n is the total weight.
            var n = 0.0
            var k = 0.0
            var y = 0.0
            var kk = 0.0
            var ky = 0.0
            for (peak in peaks) {
                val rawIndex = (peak.position - phase) / period
                val beatIndex = floor(rawIndex + 0.5)
                val predicted = phase + beatIndex * period
                if (abs(peak.position - predicted) > initialMatchTolerance) continue
                n += peak.weight
                k += peak.weight * beatIndex
                y += peak.position * peak.weight
                kk += beatIndex * beatIndex * peak.weight
                ky += beatIndex * peak.position * peak.weight
            }
            val determinant = n * kk - k * k
            // A fit is impossible when no peak matches or when every match shares one beat index.
            if (n <= 0.0 || determinant <= 0.0) return null
            period = (n * ky - k * y) / determinant
            // The refined period may drift at most 2.5% from the candidate: 50 frames must stay
            // within 48.75–51.25.
            if (abs(period / initialPeriod - 1.0) > 0.025) return null
            phase = (y - k * period) / n
        }

        // A set counts several peaks on the same beat only once.
        val beatIndices = mutableSetOf<Int>()
        var touchedWeight = 0.0
        var errorSumSq = 0.0
        for (peak in peaks) {
            val beatIndex = ((peak.position - phase) / period).roundToInt()
            val error = peak.position - (phase + beatIndex * period)
            val tolerance = min(2.5, period * 0.07)
            if (abs(error) > tolerance) continue
            beatIndices.add(beatIndex)
            touchedWeight += peak.weight
            errorSumSq += error * error * peak.weight
        }
        if (beatIndices.size < MIN_BEATS || touchedWeight <= 0.0) return null
        val first = beatIndices.minOrNull() ?: return null
        val last = beatIndices.maxOrNull() ?: return null
        val supportedSpan = (last - first) * period
        // The matched beats must span at least 60% of the envelope.
        if (supportedSpan < frameCount * MIN_SUPPORTED_SPAN_FRAMES_RATIO) return null
        // These are the grid beat indices that fall inside frames 0..frameCount−1. For example,
        // phase 5, period 50 and 1000 frames give slots 0..19, so 20 beats are expected.
        val firstSlot = ceil(-phase / period)
        val lastSlot = floor((frameCount - 1 - phase) / period)
        val expectedBeats = lastSlot - firstSlot + 1.0
        val coverage = (beatIndices.size / expectedBeats).coerceAtMost(1.0)
        val recall = touchedWeight / totalWeight
        // The error is expressed as a fraction of the period.
        val rms = sqrt(errorSumSq / touchedWeight) / period
        if (coverage < MIN_COVERAGE || recall < MIN_RECALL || rms > MAX_JITTER) return null
        // The jitter term is full at zero error and would vanish at 8% of the period. Since
        // MAX_JITTER is 4.5%, it never drops below 0.4375 × 0.15.
        val score =
            coverage * 0.50 +
            recall * 0.35 +
            (1.0 - rms / 0.08).coerceIn(0.0, 1.0) * 0.15
        return Grid(period = period, firstBeat = phase + first * period, score = score)
    }

    private const val MIN_ONSET = 1e-6
    private const val MIN_DURATION_MS = 8_000.0
    private const val MAX_DURATION_MS = 40_000.0
    private const val MAX_FRAMES = 20_000
    /**
     * Peaks and matched grid beats must each number at least twelve.
     */
    private const val MIN_BEATS = 12
    private const val MIN_SUPPORTED_SPAN_FRAMES_RATIO = 0.60
    private const val MIN_COVERAGE = 0.70
    private const val MIN_RECALL = 0.48
    private const val MAX_JITTER = 0.045
    /**
     * This is the minimum grid score that detect accepts.
     */
    private const val MIN_CONFIDENCE = 0.72
    private const val MIN_BPM = 60.0
    private const val MAX_BPM = 200.0
    private const val AMBIGUITY_MARGIN = 0.035
}
