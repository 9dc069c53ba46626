/*
 * Measures how much silence ends an audio track. tailProfile checks its input, consults a
 * one-entry cache and calls decodeLastAudibleMs. That method feeds the extractor's samples through
 * a MediaCodec decoder and hands each PCM output buffer to lastAudibleInBuffer. The latest audible
 * window end, subtracted from the duration, becomes the trailing-silence length. Decode and I/O
 * failures end as a null profile, and cancellation is checked on every decode round.
 */
package com.nortavex.app.player

import android.content.ContentResolver
import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.IOException
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Finds where a track's audio ends: decodes its last 20 s the way DjBeatAnalyzer decodes (MediaExtractor and
 * MediaCodec) and takes the last 10 ms window whose RMS reaches the silence threshold. The last result is kept,
 * so asking again for the same track does not decode again.
 */
internal class DjSilenceAnalyzer(context: Context) {
    private val context = context.applicationContext

    /**
     * This one-entry cache holds the last key and its result, null results included. It is
     * volatile so that a value written on one IO thread is seen by the next call on another.
     */
    @Volatile
    private var last: Pair<String, DjSilenceProfile?>? = null

    suspend fun tailProfile(uri: Uri, durationMs: Long): DjSilenceProfile? = withContext(Dispatchers.IO) {
        // The upper bound keeps startMs * 1_000 within Long when the seek converts to
        // microseconds. Durations of zero or less, and schemes other than content and file, return
        // null without decoding.
        if (durationMs !in 1L..Long.MAX_VALUE / 1_000 ||
            uri.scheme !in listOf(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE)
        ) return@withContext null
        val key = "$uri|$durationMs"
        last?.takeIf { it.first == key }?.let { return@withContext it.second }
        // For example, a 185_000 ms track is analyzed from 165_000 ms, and a 12_000 ms track from
        // 0, which is the whole track.
        val start = (durationMs - TAIL_WINDOW_MS).coerceAtLeast(0L)
        // If the last audible window ends at 181_230 ms of 185_000, trailingSilenceMs is 3_770; a
        // silent tail gives the full 20_000.
        val profile = try {
            decodeLastAudibleMs(uri, start, durationMs)?.let { lastAudibleMs ->
                DjSilenceProfile(durationMs - lastAudibleMs, start, durationMs)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: IOException) {
            null
        } catch (_: RuntimeException) {
            null
        }
        // A run cancelled after decoding stops here without storing its result in the cache.
        currentCoroutineContext().ensureActive()
        last = key to profile
        profile
    }

    /** The end of the last audible window in [startMs, endMs), startMs when all of it is silent, null on failure. */
    private suspend fun decodeLastAudibleMs(uri: Uri, startMs: Long, endMs: Long): Long? {
        var extractor: MediaExtractor? = null
        var decoder: MediaCodec? = null
        var decoderStarted = false
        try {
            extractor = MediaExtractor()
            extractor.setDataSource(context, uri, null)
            val track = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            extractor.selectTrack(track)
            // seekTo takes microseconds. The previous sync point may lie before startMs; windows
            // that end at or before startMs are ignored later.
            extractor.seekTo(startMs * 1_000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            var output: MediaFormat = extractor.getTrackFormat(track)
            val mime = output.getString(MediaFormat.KEY_MIME) ?: return null
            decoder = MediaCodec.createDecoderByType(mime)
            decoder.configure(output, null, null, 0)
            decoder.start()
            decoderStarted = true
            val info = MediaCodec.BufferInfo()
            var lastAudibleMs = startMs
            var decodedAny = false
            var inputFinished = false
            var idleIterations = 0
            while (true) {
                currentCoroutineContext().ensureActive()
                var progressed = false
                if (!inputFinished) {
                    val input = decoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US)
                    if (input >= 0) {
                        progressed = true
                        val packet = decoder.getInputBuffer(input) ?: return null
                        packet.clear()
                        // A negative sample time means the extractor has no samples left, which is
                        // passed to the decoder as end of stream.
                        val size = if (extractor.sampleTime < 0) -1 else extractor.readSampleData(packet, 0)
                        if (size < 0) {
                            decoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputFinished = true
                        } else {
                            decoder.queueInputBuffer(input, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val index = decoder.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    progressed = true
                    output = decoder.outputFormat
                } else if (index >= 0) {
                    progressed = true
                    val buffer = decoder.getOutputBuffer(index)
                    if (buffer != null && info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                        decodedAny = true
                        // A buffer with no audible window returns null, which is read as 0, so it
                        // never lowers the running maximum.
                        lastAudibleMs = maxOf(lastAudibleMs, lastAudibleInBuffer(buffer, info, output, startMs) ?: 0L)
                    }
                    decoder.releaseOutputBuffer(index, false)
                    // The loop ends on the end-of-stream flag of the output, not the input, so
                    // every buffered frame has been examined.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
                // Each round waits up to 5 ms for input and 5 ms for output, so about 200 idle
                // rounds, roughly one to two seconds, abort the decode with null.
                if (progressed) idleIterations = 0 else if (++idleIterations > MAX_IDLE_ITERATIONS) return null
            }
            // The result is capped at endMs in case the last window runs past the reported
            // duration; it is null if no PCM buffer was decoded.
            return lastAudibleMs.coerceAtMost(endMs).takeIf { decodedAny }
        } finally {
            if (decoderStarted) runCatching { decoder?.stop() }
            runCatching { decoder?.release() }
            runCatching { extractor?.release() }
        }
    }

    /** The end of the buffer's last audible 10 ms window at or after startMs, or null. */
    private fun lastAudibleInBuffer(
        buffer: java.nio.ByteBuffer,
        info: MediaCodec.BufferInfo,
        format: MediaFormat,
        startMs: Long,
    ): Long? {
        val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE).takeIf { it in 8_000..192_000 } ?: return null
        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT).takeIf { it in 1..8 } ?: return null
        val encoding = if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            format.getInteger(MediaFormat.KEY_PCM_ENCODING)
        } else {
            AudioFormat.ENCODING_PCM_16BIT
        }
        val sampleBytes = when (encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> 2
            AudioFormat.ENCODING_PCM_FLOAT -> 4
            else -> return null
        }
        val data = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val frameBytes = channels * sampleBytes
        val frames = info.size / frameBytes
        // At 44_100 Hz a window is 441 frames. A 4_096-byte stereo 16-bit buffer holds 1_024
        // frames, split into windows of 441, 441 and 142.
        val windowFrames = (rate * WINDOW_MS / 1_000).toInt()
        var result: Long? = null
        var frame = 0
        while (frame < frames) {
            val count = minOf(windowFrames, frames - frame)
            var sum = 0.0
            for (sample in 0 until count * channels) {
                val offset = info.offset + frame * frameBytes + sample * sampleBytes
                // 16-bit samples are scaled by 32768 into about -1..1, the range float PCM already
                // uses, so one threshold serves both encodings.
                val value = if (sampleBytes == 2) data.getShort(offset) / 32768.0 else data.getFloat(offset).toDouble()
                sum += value * value
            }
            // For example, a buffer stamped 165_000_000 µs at 44_100 Hz has its first window end
            // at 165_000_000 + 441 * 1_000_000 / 44_100 = 165_010_000 µs, which is 165_010 ms.
            val windowEndMs = (info.presentationTimeUs + (frame + count).toLong() * 1_000_000 / rate) / 1_000
            // The RMS is taken over every sample of every channel in the window. Later windows
            // overwrite the result, so the last audible one wins.
            if (windowEndMs > startMs && sqrt(sum / (count * channels)) >= SILENCE_RMS) result = windowEndMs
            frame += count
        }
        return result
    }

    private companion object {
        const val TAIL_WINDOW_MS = 20_000L
        const val WINDOW_MS = 10L

        /** About -50 dBFS. */
        const val SILENCE_RMS = 0.00316
        const val DEQUEUE_TIMEOUT_US = 5_000L
        const val MAX_IDLE_ITERATIONS = 200
    }
}
