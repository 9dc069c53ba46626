// Stand-in for the device's audio files: writes and reads 16-bit PCM WAV (tones, click tracks, INFO tags).
package com.nortavex.stubs

import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A WAV file is a RIFF header, a "fmt " chunk, an optional LIST/INFO chunk with tags (INAM title,
 * IART artist, IPRD album) and the "data" chunk of interleaved little-endian PCM16 frames.
 */
object Wav {
    class Info(
        val sampleRate: Int,
        val channels: Int,
        val dataOffset: Int,
        val dataSize: Int,
        val tags: Map<String, String>,
    ) {
        val frameCount: Int get() = dataSize / (channels * 2)
        val durationUs: Long get() = frameCount * 1_000_000L / sampleRate
    }

    /** Interleaved PCM16 frames with their format. */
    class Pcm(val samples: ShortArray, val sampleRate: Int, val channels: Int)

    const val TITLE = "INAM"
    const val ARTIST = "IART"
    const val ALBUM = "IPRD"

    /** Writes [pcm] as a WAV file with the given tags and returns the file. */
    fun write(file: File, pcm: Pcm, tags: Map<String, String> = emptyMap()): File {
        val info = tags.entries.fold(ByteArray(0)) { acc, (id, value) ->
            val text = value.toByteArray() + 0
            acc + chunk(id, if (text.size % 2 == 0) text else text + 0)
        }
        val list = if (info.isEmpty()) ByteArray(0) else chunk("LIST", "INFO".toByteArray() + info)
        val fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(1).putShort(pcm.channels.toShort()).putInt(pcm.sampleRate)
            .putInt(pcm.sampleRate * pcm.channels * 2).putShort((pcm.channels * 2).toShort()).putShort(16).array()
        val data = ByteBuffer.allocate(pcm.samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.asShortBuffer().put(pcm.samples)
        val body = "WAVE".toByteArray() + chunk("fmt ", fmt) + list + chunk("data", data.array())
        file.parentFile?.mkdirs()
        file.writeBytes(chunk("RIFF", body))
        return file
    }

    /** Reads the header chunks; the PCM itself is skipped. Throws IOException unless 16-bit PCM. */
    fun read(input: InputStream): Info {
        val data = DataInputStream(input.buffered())
        if (data.fourCc() != "RIFF") throw IOException("not a RIFF file")
        data.le32()
        if (data.fourCc() != "WAVE") throw IOException("not a WAVE file")
        var offset = 12
        var format: IntArray? = null
        val tags = mutableMapOf<String, String>()
        while (true) {
            val id = try {
                data.fourCc()
            } catch (_: EOFException) {
                throw IOException("no data chunk")
            }
            val size = data.le32()
            offset += 8
            when (id) {
                "fmt " -> {
                    val body = data.bytes(size)
                    val fields = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
                    format = intArrayOf(fields.getShort(0).toInt(), fields.getShort(2).toInt(), fields.getInt(4), fields.getShort(14).toInt())
                }
                "LIST" -> {
                    val body = data.bytes(size)
                    if (String(body, 0, 4) == "INFO") {
                        var at = 4
                        while (at + 8 <= body.size) {
                            val length = ByteBuffer.wrap(body, at + 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            tags[String(body, at, 4)] = String(body, at + 8, length).trimEnd('\u0000')
                            at += 8 + length + length % 2
                        }
                    }
                }
                "data" -> {
                    val (encoding, channels, rate, bits) = format ?: throw IOException("data before fmt")
                    // Only format tag 1 passes, so a 16-bit file in the WAVE_FORMAT_EXTENSIBLE
                    // layout (tag 0xFFFE), which the WAV format allows, throws here.
                    if (encoding != 1 || bits != 16 || channels !in 1..8 || rate <= 0) {
                        throw IOException("only 16-bit PCM WAV is supported")
                    }
                    return Info(rate, channels, offset, size, tags)
                }
                else -> data.bytes(size)
            }
            if (size % 2 == 1 && id != "data") data.bytes(1)
            offset += size + size % 2
        }
    }

    /** A sine tone, the same on every channel. */
    fun sine(seconds: Double, hz: Double, sampleRate: Int = 44_100, channels: Int = 2, level: Double = 0.5): Pcm =
        frames(seconds, sampleRate, channels) { t -> level * sin(2 * PI * hz * t) }

    /** Clicks of [clickMs] (a decaying 1 kHz burst over a 90 Hz thump) on every beat of [bpm], from 0 s. */
    fun clickTrack(
        seconds: Double,
        bpm: Double,
        sampleRate: Int = 44_100,
        channels: Int = 2,
        clickMs: Double = 30.0,
        level: Double = 0.8,
    ): Pcm {
        val beat = 60.0 / bpm
        return frames(seconds, sampleRate, channels) { t ->
            val sinceBeat = t % beat
            if (sinceBeat * 1_000 >= clickMs) 0.0
            else level * exp(-sinceBeat * 120) * (0.6 * sin(2 * PI * 1_000 * sinceBeat) + 0.4 * sin(2 * PI * 90 * sinceBeat))
        }
    }

    /** Sums tracks of one format, as long as the shortest, clipping to 16 bits. */
    fun mix(first: Pcm, second: Pcm): Pcm {
        require(first.sampleRate == second.sampleRate && first.channels == second.channels)
        val samples = ShortArray(minOf(first.samples.size, second.samples.size)) { index ->
            (first.samples[index] + second.samples[index]).coerceIn(-32768, 32767).toShort()
        }
        return Pcm(samples, first.sampleRate, first.channels)
    }

    private inline fun frames(seconds: Double, sampleRate: Int, channels: Int, signal: (Double) -> Double): Pcm {
        val count = (seconds * sampleRate).roundToInt()
        val pcm = ShortArray(count * channels)
        for (frame in 0 until count) {
            val value = (signal(frame.toDouble() / sampleRate) * 32767).roundToInt().coerceIn(-32768, 32767).toShort()
            for (channel in 0 until channels) pcm[frame * channels + channel] = value
        }
        return Pcm(pcm, sampleRate, channels)
    }

    private fun chunk(id: String, body: ByteArray): ByteArray =
        id.toByteArray() + ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.size).array() + body

    private fun DataInputStream.fourCc(): String = String(bytes(4))

    private fun DataInputStream.le32(): Int = Integer.reverseBytes(readInt())

    private fun DataInputStream.bytes(count: Int): ByteArray = ByteArray(count).also(::readFully)
}
