/*
 * Estimates a beat profile from a bounded slice of an audio source and caches the result in
 * SharedPreferences. analyze picks a window of up to 32 seconds at the head or tail of the track,
 * fingerprints the source, and returns a cached answer when one exists. Otherwise decode drives a
 * MediaExtractor/MediaCodec loop whose PCM buffers feed OnsetCollector. OnsetCollector splits each
 * frame into three filtered bands, sums them into 10 ms EnergyWindow slots, and finally turns them
 * into an onset curve for DjBeatDetector. Budgets on time, packets, bytes, buffers, frames and
 * idle loops abort decoding with null, and CACHE_LOCK serialises every cache read and write.
 */
package com.nortavex.app.player

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class DjBeatAnalyzer(context: Context) {
    /**
     * The application context is held so the analyzer never keeps a shorter-lived context such as
     * an Activity reachable.
     */
    private val context = context.applicationContext
    private val cache = this.context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE)

    /**
     * Returns null for an unsupported duration or scheme, a failed decode, a cached or fresh
     * unreliable result, or any IO or runtime failure; only cancellation escapes as an exception.
     */
    suspend fun analyze(uri: Uri, durationMs: Long, tail: Boolean): DjBeatProfile? =
        withContext(Dispatchers.IO) {
            // The upper bound keeps the later millisecond-to-microsecond multiplication by 1,000
            // from overflowing, and sources shorter than 8 seconds are never analysed.
            if (durationMs !in MIN_ANALYSIS_MS..Long.MAX_VALUE / 1_000 || uri.scheme !in listOf(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE)) return@withContext null
            currentCoroutineContext().ensureActive()
            // Example: a 200,000 ms track analysed at the tail gives start 168,000 and end
            // 200,000, while a 20,000 ms track gives start 0 and end 20,000 either way.
            val start = if (tail) (durationMs - ANALYSIS_WINDOW_MS).coerceAtLeast(0) else 0L
            val end = min(durationMs, start + ANALYSIS_WINDOW_MS)
            try {
                val cacheKey = sourceFingerprint(uri, durationMs, start, end)
                // A hit may carry a null profile, meaning an earlier analysis was unreliable, and
                // it is returned without decoding again.
                if (cacheKey != null) readCache(cacheKey)?.let { return@withContext it.profile }
                val decoded = decode(uri, start, end) ?: return@withContext null
                // Detection is CPU-bound, so it runs on the Default dispatcher while the decoding
                // stays on IO.
                val profile = withContext(Dispatchers.Default) {
                    DjBeatDetector.detect(decoded.onsets, FRAME_MS.toDouble(), decoded.startMs, decoded.endMs)
                }
                // Checking here keeps a cancelled analysis from writing its result into the cache.
                currentCoroutineContext().ensureActive()
                // A null profile is stored too, as an unreliable entry, so the same window is not
                // decoded again.
                if (cacheKey != null) writeCache(cacheKey, profile)
                profile
            } catch (e: CancellationException) {
                throw e
            } catch (_: IOException) {
                null
            } catch (_: RuntimeException) {
                null
            }
        }

    private suspend fun decode(uri: Uri, startMs: Long, endMs: Long): DecodedOnsets? {
        val startUs = startMs * 1_000
        val endUs = endMs * 1_000
        // The same absolute deadline is checked both by this loop and inside OnsetCollector, so
        // one 12 second budget covers the whole decode.
        val deadline = SystemClock.elapsedRealtime() + DECODE_TIMEOUT_MS
        var extractor: MediaExtractor? = null
        var decoder: MediaCodec? = null
        var decoderStarted = false
        try {
            extractor = MediaExtractor()
            extractor.setDataSource(context, uri, null)
            // Only the first track whose MIME type starts with audio/ is decoded, and a source
            // with none yields null.
            val track = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null

            extractor.selectTrack(track)
            // Seeking to the previous sync sample can start decoding before the window; those
            // early frames warm the filters but the collector does not count them.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            var output: MediaFormat = extractor.getTrackFormat(track)
            val mime = output.getString(MediaFormat.KEY_MIME) ?: return null
            // The window count is a ceiling division, e.g. 32,000 ms gives 3,200 slots and 8,005
            // ms gives 801.
            val collector = OnsetCollector(startUs, endUs, ((endMs - startMs + FRAME_MS - 1) / FRAME_MS).toInt(), deadline)
            decoder = MediaCodec.createDecoderByType(mime)
            decoder.configure(output, null, null, 0)
            decoder.start()
            decoderStarted = true
            val bufferInfo = MediaCodec.BufferInfo()
            var inputFinished = false
            var outputFinished = false
            var encodedBytes = 0L
            var inputPackets = 0
            var outputBuffers = 0
            var idleIterations = 0
            // Each pass offers at most one input buffer and takes at most one output event, and
            // each dequeue waits up to 5 ms.
            while (!outputFinished) {
                currentCoroutineContext().ensureActive()
                checkDeadline(deadline)
                var progressed = false
                if (!inputFinished) {
                    val input = decoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US)
                    if (input >= 0) {
                        progressed = true
                        val presentation = extractor.sampleTime
                        // Seeking landed too far before the window start.
                        if (presentation >= 0 && presentation < startUs - MAX_PREROLL_MS * 1_000) return null
                        // A negative sample time means the extractor is exhausted, and a time past
                        // endUs means the window is covered; either way an empty end-of-stream
                        // buffer lets the decoder drain what it already holds.
                        if (presentation < 0 || presentation > endUs) {
                            decoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputFinished = true
                        } else {
                            val packet = decoder.getInputBuffer(input) ?: return null
                            packet.clear()
                            val size = extractor.readSampleData(packet, 0)
                            if (size < 0) {
                                decoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputFinished = true
                            } else {
                                // The totals are updated before the check, so the packet that
                                // crosses a limit is the one that aborts the decode.
                                encodedBytes += size
                                inputPackets++
                                if (inputPackets > MAX_INPUT_PACKETS || encodedBytes > MAX_ENCODED_BYTES) return null
                                decoder.queueInputBuffer(input, 0, size, presentation, 0)
                                // The extractor advances only after its sample has been queued, so
                                // a packet is never skipped.
                                extractor.advance()
                            }
                        }
                    }
                }
                when (val index = decoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US)) {
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        progressed = true
                        // Later buffers are read with the updated format, since sample rate,
                        // channel count and PCM encoding may only be known after this event.
                        output = decoder.outputFormat
                    }
                    MediaCodec.INFO_TRY_AGAIN_LATER -> Unit
                    else -> if (index >= 0) {
                        progressed = true
                        // The buffer is released before returning so the codec does not keep an
                        // output buffer that was dequeued but never released.
                        outputBuffers++
                        if (outputBuffers > MAX_OUTPUT_BUFFERS) {
                            decoder.releaseOutputBuffer(index, false)
                            return null
                        }
                        var rejected = false
                        // Any exception from collect, including cancellation or the deadline,
                        // still releases the output buffer before it is rethrown.
                        try {
                            // Codec-config buffers carry setup data rather than PCM, so they are
                            // not collected.
                            if (bufferInfo.size > 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                                val buffer = decoder.getOutputBuffer(index)
                                // A rejected buffer aborts the decode, and a buffer stamped at or
                                // past endUs ends output without waiting for end-of-stream.
                                if (buffer == null || !collector.collect(buffer, bufferInfo, output)) rejected = true
                                else if (bufferInfo.presentationTimeUs >= endUs) outputFinished = true
                            }
                            if (!rejected && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputFinished = true
                        } catch (t: Throwable) {
                            decoder.releaseOutputBuffer(index, false)
                            throw t
                        }
                        decoder.releaseOutputBuffer(index, false)
                        if (rejected) return null
                    }
                }
                // A pass in which neither side makes progress counts as idle, and 200 consecutive
                // idle passes (roughly one to two seconds of dequeue waits) give up with null.
                if (progressed) idleIterations = 0 else if (++idleIterations > MAX_IDLE_ITERATIONS) return null
            }
            return collector.finish()
        } finally {
            // The decoder is stopped only if start succeeded, and each cleanup call is wrapped so
            // a release failure cannot hide the result or the original exception.
            if (decoderStarted) runCatching { decoder?.stop() }
            runCatching { decoder?.release() }
            runCatching { extractor?.release() }
        }
    }

    /**
     * Returns null when the source cannot be identified reliably, and analyze then runs without
     * caching.
     */
    private suspend fun sourceFingerprint(uri: Uri, duration: Long, start: Long, end: Long): String? {
        currentCoroutineContext().ensureActive()
        var size = -1L
        var modified = -1L
        var generation = -1L
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = uri.path?.let(::File) ?: return null
            if (!file.isFile) return null
            size = file.length()
            modified = file.lastModified()
        } else {
            try {
                // Columns the provider lacks, or that hold null, read as -1 through longOrMissing,
                // and a failing query is ignored.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        size = cursor.longOrMissing(OpenableColumns.SIZE)
                        modified = cursor.longOrMissing(MediaStore.MediaColumns.DATE_MODIFIED)
                        // Document providers may expose only their own last-modified column, so
                        // that column is tried when the MediaStore column is missing.
                        if (modified < 0) modified = cursor.longOrMissing(android.provider.DocumentsContract.Document.COLUMN_LAST_MODIFIED)
                        generation = cursor.longOrMissing(MediaStore.MediaColumns.GENERATION_MODIFIED)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: RuntimeException) {
            }
            // AssetFileDescriptor length can be unknown (negative), in which case the descriptor's
            // stat size is used; a failure to open this descriptor propagates to analyze, which
            // returns null.
            if (size < 0) context.contentResolver.openAssetFileDescriptor(uri, "r")?.use {
                size = it.length.takeIf { length -> length >= 0 } ?: it.parcelFileDescriptor.statSize
            }
        }
        currentCoroutineContext().ensureActive()
        // Because && binds tighter than ||, a key needs a known size plus at least one of the
        // modification time or the generation.
        if (size < 0 || modified < 0 && generation < 0) return null
        // The window bounds are part of the key, so head and tail analyses of one track are cached
        // separately, and a new ANALYSIS_VERSION stops older entries from matching.
        val key = "$ANALYSIS_VERSION|$uri|$duration|$size|$modified|$generation|$start|$end"
        // The SHA-256 digest is written as 64 lowercase hex characters, which becomes the
        // preference key.
        return MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    /**
     * Returns null for a miss or for unusable data, and CachedResult(null) for a stored unreliable
     * analysis.
     */
    private fun readCache(cacheKey: String): CachedResult? = synchronized(CACHE_LOCK) {
        val raw = cache.getString(cacheKey, null) ?: return@synchronized null
        try {
            val value = JSONObject(raw)
            if (!value.getBoolean("reliable")) return@synchronized CachedResult(null)
            val profile = DjBeatProfile(
                value.getDouble("bpm").toFloat(),
                value.getDouble("confidence").toFloat(),
                value.getDouble("beat"),
                value.getLong("start"),
                value.getLong("end")
            )
            // An entry outside these ranges counts as a miss, so the window is analysed again and
            // the entry is overwritten.
            if (profile.bpm.isFinite() && profile.bpm in 60f..200f && profile.confidence.isFinite() && profile.confidence in 0.72f..1f && profile.firstBeatMs.isFinite() && profile.firstBeatMs >= profile.analyzedStartMs && profile.firstBeatMs < profile.analyzedEndMs) CachedResult(profile) else null
        } catch (_: Exception) {
            null
        }
    }

    private fun writeCache(cacheKey: String, result: DjBeatProfile?) = synchronized(CACHE_LOCK) {
        val value = JSONObject()
            .put("reliable", result != null)
            .put("saved", System.currentTimeMillis())
        result?.let { value.put("bpm", it.bpm).put("confidence", it.confidence).put("beat", it.firstBeatMs).put("start", it.analyzedStartMs).put("end", it.analyzedEndMs) }
        // Eviction ignores the key being written, e.g. with 96 other entries one is removed so the
        // file stays at 96; entries whose saved time cannot be parsed sort as 0 and go first.
        val entries = cache.all.filterKeys { it != cacheKey }.toMutableMap()
        val removeCount = (entries.size - MAX_CACHE_ENTRIES + 1).coerceAtLeast(0)
        val oldest = entries.entries.sortedBy { entry -> runCatching { JSONObject(entry.value as String).getLong("saved") }.getOrDefault(0L) }.take(removeCount)
        // The new value and the removals go into one editor, so they are applied together.
        val editor = cache.edit().putString(cacheKey, value.toString())
        oldest.forEach { editor.remove(it.key) }
        editor.apply()
    }

    /**
     * As a RuntimeException it is caught by analyze, so a timeout yields null.
     */
    private class AnalysisDeadlineException : RuntimeException()

    /**
     * The wrapper lets readCache tell a miss (null) apart from a cached unreliable result (a null
     * profile).
     */
    private data class CachedResult(val profile: DjBeatProfile?)
    private data class DecodedOnsets(val onsets: FloatArray, val startMs: Long, val endMs: Long)

    /**
     * Holds filter state across buffers, so buffers must be passed in decode order.
     */
    private class OnsetCollector(private val startUs: Long, private val endUs: Long, windowCount: Int, private val deadline: Long) {
        private val windows = Array(windowCount) { EnergyWindow() }
        /**
         * These hold one-pole filter state per channel, and they are reset only when the channel
         * count or sample rate changes.
         */
        private var lower = DoubleArray(0)
        private var middle = DoubleArray(0)
        private var decodedFrames = 0L
        private var lastRate = 0
        private var lastFrameEndUs = startUs

        suspend fun collect(buffer: java.nio.ByteBuffer, info: MediaCodec.BufferInfo, format: MediaFormat): Boolean {
            // Returning false rejects the buffer, which makes decode return null.
            val rate = format.integer(MediaFormat.KEY_SAMPLE_RATE) ?: return false
            val channels = format.integer(MediaFormat.KEY_CHANNEL_COUNT) ?: return false
            // When the format does not state a PCM encoding, 16-bit PCM is assumed.
            val encoding = format.integer(MediaFormat.KEY_PCM_ENCODING) ?: AudioFormat.ENCODING_PCM_16BIT
            val sampleBytes = encoding.bytesPerSample() ?: return false
            if (rate !in 8_000..192_000 || channels !in 1..8) return false
            val frameBytes = channels * sampleBytes
            // The bounds check ensures absolute reads stay inside the buffer limit.
            if (info.offset < 0 || info.size < 0 || info.offset.toLong() + info.size > buffer.limit()) return false
            // The duplicate has its own byte order and position, so the codec's buffer is not
            // disturbed; PCM is read as little-endian.
            val data = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
            // Trailing bytes that do not fill a whole frame are ignored.
            val frameCount = info.size / frameBytes
            decodedFrames += frameCount
            // The cap covers all decoded frames, including preroll, e.g. 12,000,000 frames is 250
            // seconds at 48 kHz.
            if (decodedFrames > MAX_DECODED_FRAMES) return false
            if (lower.size != channels || lastRate != rate) {
                lower = DoubleArray(channels)
                middle = DoubleArray(channels)
                lastRate = rate
            }
            // The coefficient is 1 - exp(-2π·fc/rate); for a 180 Hz cutoff at 44.1 kHz it comes to
            // about 0.0253.
            val lowPole = 1 - exp(-2 * Math.PI * 180 / rate)
            val midPole = 1 - exp(-2 * Math.PI * min(2_400.0, 0.4 * rate) / rate)
            val cancellation = currentCoroutineContext()
            for (frame in 0 until frameCount) {
                // Cancellation and the deadline are checked every 4,096 frames, which keeps
                // per-sample overhead low.
                if (frame % CANCEL_CHECK_FRAMES == 0) {
                    cancellation.ensureActive()
                    checkDeadline(deadline)
                }
                // Each frame's time is derived from the buffer timestamp, e.g. frame 441 at 44.1
                // kHz lies 10,000 µs after it.
                val frameUs = info.presentationTimeUs + frame.toLong() * 1_000_000 / rate
                var low = 0.0
                var mid = 0.0
                var high = 0.0
                var peak = 0.0
                repeat(channels) { channel ->
                    val value = data.sample(info.offset + frame * frameBytes + channel * sampleBytes, encoding)
                    // The filters also run over frames outside the window, so the state is already
                    // settled when counting begins.
                    lower[channel] += lowPole * (value - lower[channel])
                    middle[channel] += midPole * (value - middle[channel])
                    val bass = lower[channel]
                    // Bass is the low-passed signal, body is the band between the two cutoffs, and
                    // brilliance is what lies above the upper cutoff; squared values are summed
                    // across channels.
                    val body = middle[channel] - bass
                    val brilliance = value - middle[channel]
                    low += bass * bass
                    mid += body * body
                    high += brilliance * brilliance
                    peak = max(peak, abs(value))
                }
                if (frameUs !in startUs until endUs) continue
                // Example: a frame 25,300 µs after startUs falls in slot 25,300 / 10,000 = 2.
                val index = ((frameUs - startUs) / (FRAME_MS * 1_000)).toInt()
                if (index in windows.indices) {
                    windows[index].add(low, mid, high, peak, channels)
                    // This tracks the end of the latest counted frame, clipped to endUs, so finish
                    // does not report audio that was never decoded.
                    lastFrameEndUs = max(lastFrameEndUs, min(endUs, frameUs + 1_000_000 / rate))
                }
            }
            return true
        }

        /**
         * Trims empty slots at both ends, and returns null when more than two slots in between are
         * empty or less than 8 seconds remains.
         */
        fun finish(): DecodedOnsets? {
            val first = windows.indexOfFirst { it.samples > 0 }
            val last = windows.indexOfLast { it.samples > 0 }
            if (first < 0 || last < first) return null
            val missing = (first..last).count { windows[it].samples == 0 }
            if (missing > 2) return null
            // Example: with startUs 168,000,000 and first slot 3, startMs is 168,030.
            val startMs = startUs / 1_000 + first * FRAME_MS
            val endMs = min(lastFrameEndUs / 1_000, startUs / 1_000 + (last + 1) * FRAME_MS)
            if (endMs - startMs < MIN_ANALYSIS_MS) return null
            val onsets = FloatArray(last - first + 1)
            // For each band, history keeps the last three compressed energies, newest first, and
            // all start at zero.
            val history = Array(3) { DoubleArray(3) }
            for (index in first..last) {
                val energy = windows[index].compressedBands()
                var flux = 0.0
                repeat(3) { band ->
                    val baseline = history[0][band] * 0.50 + history[1][band] * 0.30 + history[2][band] * 0.20
                    flux += max(0.0, energy[band] - baseline) * BAND_WEIGHTS[band]
                    history[2][band] = history[1][band]
                    history[1][band] = history[0][band]
                    history[0][band] = energy[band]
                }
                onsets[index - first] = flux.toFloat()
            }
            return DecodedOnsets(onsets, startMs, endMs)
        }
    }

    /**
     * Each band keeps a sum of squared values, and samples counts channel-samples, so the mean is
     * taken per channel-sample.
     */
    private class EnergyWindow {
        private val bands = DoubleArray(3)
        private var peak = 0.0
        var samples = 0
            private set

        fun add(low: Double, middle: Double, high: Double, framePeak: Double, channels: Int) {
            bands[0] += low; bands[1] += middle; bands[2] += high
            samples += channels
            peak = max(peak, framePeak)
        }

        /**
         * Example: a mean square of 0.01 gives an RMS of 0.1 and ln(1 + 3) ≈ 1.386; a slot whose
         * peak stays under SILENCE_PEAK counts as zero.
         */
        fun compressedBands(): DoubleArray = DoubleArray(3) { band ->
            if (samples == 0 || peak < SILENCE_PEAK) 0.0 else ln(1.0 + 30.0 * sqrt(bands[band] / samples))
        }

        private companion object {
            const val SILENCE_PEAK = 0.0003
        }
    }

    private companion object {
        val CACHE_LOCK = Any()

        val BAND_WEIGHTS = doubleArrayOf(0.50, 0.30, 0.20)

        /**
         * Returns null when the key is absent instead of letting getInteger throw.
         */
        fun MediaFormat.integer(key: String) = if (containsKey(key)) getInteger(key) else null

        /**
         * Returns -1 when the column is absent or null, and callers treat a negative value as
         * unknown.
         */
        fun Cursor.longOrMissing(column: String): Long {
            val index = getColumnIndex(column)
            return if (index >= 0 && !isNull(index)) getLong(index) else -1
        }

        /**
         * A null result marks the encoding as unsupported, and collect then rejects the buffer.
         */
        fun Int.bytesPerSample(): Int? = when (this) {
            AudioFormat.ENCODING_PCM_8BIT -> 1
            AudioFormat.ENCODING_PCM_16BIT -> 2
            AudioFormat.ENCODING_PCM_24BIT_PACKED -> 3
            AudioFormat.ENCODING_PCM_FLOAT -> 4
            AudioFormat.ENCODING_PCM_32BIT -> 4
            else -> null
        }

        fun java.nio.ByteBuffer.sample(offset: Int, encoding: Int): Double = (when (encoding) {
            // Values are scaled to about [-1, 1], and the unsigned 8-bit value is centred by
            // subtracting 128.
            AudioFormat.ENCODING_PCM_8BIT -> ((get(offset).toInt() and 0xff) - 128) / 128.0
            AudioFormat.ENCODING_PCM_16BIT -> getShort(offset) / 32768.0
            AudioFormat.ENCODING_PCM_24BIT_PACKED -> {
                // The top byte is sign-extended because it is not masked, e.g. bytes 00 00 80 give
                // -8,388,608, which is -1.0.
                val value = (get(offset).toInt() and 0xff) or ((get(offset + 1).toInt() and 0xff) shl 8) or (get(offset + 2).toInt() shl 16)
                value / 8_388_608.0
            }
            AudioFormat.ENCODING_PCM_32BIT -> getInt(offset) / 2_147_483_648.0
            AudioFormat.ENCODING_PCM_FLOAT -> getFloat(offset).toDouble()
            else -> 0.0
        }).let { if (it.isFinite()) it.coerceIn(-1.0, 1.0) else 0.0 }

        /**
         * The exception it throws unwinds through the decode loop's cleanup and is caught in
         * analyze.
         */
        fun checkDeadline(deadline: Long) {
            if (SystemClock.elapsedRealtime() > deadline) throw AnalysisDeadlineException()
        }

        const val CACHE_NAME = "auto_dj_beats_v3"
        const val ANALYSIS_VERSION = 3
        const val MAX_CACHE_ENTRIES = 96
        const val CANCEL_CHECK_FRAMES = 4_096
        const val DEQUEUE_TIMEOUT_US = 5_000L
        const val DECODE_TIMEOUT_MS = 12_000L
        const val MAX_IDLE_ITERATIONS = 200
        const val MAX_INPUT_PACKETS = 15_000
        const val MAX_OUTPUT_BUFFERS = 20_000
        const val MAX_ENCODED_BYTES = 96L * 1024 * 1024
        const val MAX_DECODED_FRAMES = 1_500L * 8_000
        const val MIN_ANALYSIS_MS = 8_000L
        const val MAX_PREROLL_MS = 5_000L
        const val FRAME_MS = 10L
        const val ANALYSIS_WINDOW_MS = 32_000L
    }
}
