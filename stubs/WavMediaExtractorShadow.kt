// Stand-in for the device's audio extractor and raw decoder under Robolectric: MediaExtractor over 16-bit PCM WAV, audio/raw MediaCodec.
package com.nortavex.stubs

import android.content.ContentResolver
import android.content.Context
import android.media.AudioFormat
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Serves a WAV file as one audio/raw track (as a device does, whose c2.android.raw.decoder then
 * passes the PCM through) in packets of [PACKET_FRAMES] frames, each a sync sample. Use it with
 * `@Config(shadows = [WavMediaExtractorShadow::class])` and call [installRawDecoder] before decoding.
 */
@Implements(MediaExtractor::class)
class WavMediaExtractorShadow {
    private var pcm = ByteArray(0)
    private var info: Wav.Info? = null
    private var selected = false
    private var frame = 0

    @Implementation
    protected fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        load(
            if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) FileInputStream(File(uri.path!!))
            else context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri"),
        )
    }

    @Implementation
    protected fun setDataSource(path: String, headers: Map<String, String>?) {
        val uri = Uri.parse(path)
        // Any path that is not a content Uri, http and https URLs included, is opened here as a
        // local file, whereas MediaExtractor.setDataSource(String) also streams http and https
        // URLs.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) setDataSource(RuntimeEnvironment.getApplication(), uri, headers)
        else load(FileInputStream(uri.path ?: path))
    }

    @Implementation
    protected fun setDataSource(path: String) = setDataSource(path, null)

    @Implementation
    protected fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        val bytes = FileInputStream(fd).readBytes()
        load(bytes.copyOfRange(offset.toInt(), minOf(bytes.size.toLong(), offset + length).toInt()).inputStream())
    }

    @Implementation
    protected fun getTrackCount(): Int = if (info == null) 0 else 1

    @Implementation
    protected fun getTrackFormat(index: Int): MediaFormat {
        val wav = info?.takeIf { index == 0 } ?: throw IllegalArgumentException("no track $index")
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, wav.sampleRate, wav.channels).apply {
            setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
            setLong(MediaFormat.KEY_DURATION, wav.durationUs)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, PACKET_FRAMES * wav.channels * 2)
        }
    }

    @Implementation
    protected fun selectTrack(index: Int) {
        getTrackFormat(index)
        selected = true
    }

    @Implementation
    protected fun unselectTrack(index: Int) {
        selected = false
    }

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        val wav = info ?: return
        val target = timeUs.coerceAtLeast(0L) * wav.sampleRate / 1_000_000.0 / PACKET_FRAMES
        val packet = when (mode) {
            MediaExtractor.SEEK_TO_NEXT_SYNC -> kotlin.math.ceil(target)
            MediaExtractor.SEEK_TO_CLOSEST_SYNC -> kotlin.math.round(target)
            else -> kotlin.math.floor(target)
        }
        frame = (packet.toLong() * PACKET_FRAMES).coerceAtMost(wav.frameCount.toLong()).toInt()
    }

    @Implementation
    protected fun getSampleTime(): Long = info?.takeIf { hasSample() }?.let { frame * 1_000_000L / it.sampleRate } ?: -1L

    @Implementation
    protected fun getSampleTrackIndex(): Int = if (hasSample()) 0 else -1

    @Implementation
    protected fun getSampleSize(): Long = if (hasSample()) packetBytes().toLong() else -1L

    @Implementation
    protected fun getSampleFlags(): Int = if (hasSample()) MediaExtractor.SAMPLE_FLAG_SYNC else 0

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val wav = info ?: return -1
        if (!hasSample()) return -1
        val size = packetBytes()
        buffer.clear()
        buffer.position(offset)
        buffer.put(pcm, frame * wav.channels * 2, size)
        buffer.position(offset)
        buffer.limit(offset + size)
        return size
    }

    @Implementation
    protected fun advance(): Boolean {
        if (!hasSample()) return false
        frame = minOf(frame + PACKET_FRAMES, info!!.frameCount)
        return hasSample()
    }

    @Implementation
    protected fun release() {
        info = null
        pcm = ByteArray(0)
        selected = false
    }

    private fun load(input: InputStream) {
        val bytes = input.use { it.readBytes() }
        val wav = Wav.read(bytes.inputStream())
        pcm = bytes.copyOfRange(wav.dataOffset, minOf(bytes.size, wav.dataOffset + wav.dataSize))
        info = Wav.Info(wav.sampleRate, wav.channels, 0, pcm.size, wav.tags)
        frame = 0
    }

    private fun hasSample(): Boolean = selected && info?.let { frame < it.frameCount } == true

    private fun packetBytes(): Int = info!!.let { minOf(PACKET_FRAMES, it.frameCount - frame) * it.channels * 2 }

    companion object {
        const val PACKET_FRAMES = 2_048

        /** Registers the pass-through audio/raw decoder that a device has; call it in each test (Robolectric clears codecs). */
        fun installRawDecoder() {
            ShadowMediaCodec.addDecoder(
                MediaFormat.MIMETYPE_AUDIO_RAW,
                ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) },
            )
        }
    }
}
