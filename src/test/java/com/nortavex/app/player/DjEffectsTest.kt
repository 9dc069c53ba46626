/*
 * Feeds sine tones through DjEffectsDsp and DjEffectsAudioProcessor as mono little-endian PCM16 at
 * 48 kHz. Each test compares the output with the input, either by RMS or sample by sample. The
 * last test plays a WAV in an ExoPlayer built from DjRenderersFactory and captures what the
 * shadowed AudioTrack receives. The helpers convert between ShortArray and ByteBuffer, and
 * effect() builds a DSP already set to one transition at a given progress.
 */
package com.nortavex.app.player

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.ExoPlayer
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.RobolectricMediaClock
import com.nortavex.stubs.Wav
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * DjEffectsDsp and DjEffectsAudioProcessor on mono PCM16 at 48 kHz, and the processor in the
 * player that DjRenderersFactory builds (media3 needs Android's Build, hence Robolectric).
 */
@RunWith(RobolectricTestRunner::class)
class DjEffectsTest {
    private val rate = 48_000

    /**
     * Sample i is level × 32767 × sin(2π·hz·i/rate), so the default tone peaks at half of full
     * scale.
     */
    private fun tone(hz: Double, seconds: Double = 0.5, level: Double = 0.5) =
        ShortArray((rate * seconds).toInt()) { (level * 32767 * sin(2 * PI * hz * it / rate)).toInt().toShort() }

    private fun bytes(pcm: ShortArray): ByteBuffer =
        ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN).also { it.asShortBuffer().put(pcm) }

    private fun shorts(buffer: ByteBuffer): ShortArray =
        ShortArray(buffer.remaining() / 2).also { buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }

    /**
     * processPcm16 writes into the new buffer, and flip makes the bytes it wrote readable for
     * shorts().
     */
    private fun DjEffectsDsp.run(pcm: ShortArray): ShortArray =
        ByteBuffer.allocate(pcm.size * 2).also { processPcm16(bytes(pcm), it) }.flip().let(::shorts)

    /** RMS of the last half, after the 12 ms control ramps and the filters have settled. */
    private fun ShortArray.rms() = copyOfRange(size / 2, size).let { half -> sqrt(half.sumOf { it.toDouble() * it } / half.size) }

    /**
     * The transition is set with a third argument of 1f and 120 BPM. At 120 BPM a beat is 500 ms,
     * which the echo timing below relies on.
     */
    private fun effect(effect: AutoDjEffect, progress: Float, incoming: Boolean = false) =
        DjEffectsDsp(rate, 1).apply { setTransition(effect, progress, 1f, 120f, incoming) }

    @Test
    fun withoutEffectsThePcmPassesBitExact() {
        val input = tone(440.0)
        assertArrayEquals(input, DjEffectsDsp(rate, 1).run(input))
        // EchoOut on the incoming deck leaves the PCM bit exact.
        assertArrayEquals(input, effect(AutoDjEffect.EchoOut, 0.5f, incoming = true).run(input))
    }

    @Test
    fun eachEffectChangesThePcm() {
        val bass = tone(60.0)
        // BassSwap at full progress on the outgoing deck drops a 60 Hz tone below half its RMS,
        // while a 6 kHz tone keeps over 90%.
        assertTrue(effect(AutoDjEffect.BassSwap, 1f).run(bass).rms() < 0.5 * bass.rms())
        val treble = tone(6_000.0)
        assertTrue(effect(AutoDjEffect.BassSwap, 1f).run(treble).rms() > 0.9 * treble.rms())
        // Outgoing: high-pass rising past 400 Hz at mid-sweep; incoming: low-pass around 1.8 kHz.
        val low = tone(100.0)
        assertTrue(effect(AutoDjEffect.FilterSweep, 0.5f).run(low).rms() < 0.5 * low.rms())
        assertTrue(effect(AutoDjEffect.FilterSweep, 0.5f, incoming = true).run(treble).rms() < 0.5 * treble.rms())

        // Echo at 120 BPM repeats the signal 250 ms later, here a 50 ms burst at 100 ms.
        val beep = tone(1_000.0)
        // The burst runs from sample 4,800 to 7,200, which is 100 to 150 ms at 48 kHz.
        val burst = ShortArray(rate) { if (it in 4_800 until 7_200) beep[it] else 0 }
        val echoed = effect(AutoDjEffect.EchoOut, 0.5f).run(burst)
        // 250 ms is 12,000 samples, so the repeat falls at 16,800 to 19,200.
        assertTrue(echoed.copyOfRange(16_800, 19_200).maxOf { abs(it.toInt()) } > 1_500)
        // Between the burst and its repeat the output is exactly silent, so the echo does not
        // smear the gap.
        assertEquals(0, echoed.copyOfRange(7_400, 16_700).maxOf { abs(it.toInt()) })
    }

    @Test
    fun deckEqShapesBandsAndTheLimiterBoundsThePeaks() {
        val bass = tone(60.0)
        assertTrue(DjEffectsDsp(rate, 1).apply { setDeckEq(MixEq(lowDb = -12f)) }.run(bass).rms() < 0.5 * bass.rms())
        val treble = tone(10_000.0)
        assertTrue(DjEffectsDsp(rate, 1).apply { setDeckEq(MixEq(highDb = 6f)) }.run(treble).rms() > 1.5 * treble.rms())

        // +6 dB on a near full-scale tone would reach twice full scale; the soft limiter keeps it
        // under 1.0 without a hard clip at 32767.
        val loud = DjEffectsDsp(rate, 1).apply { setDeckEq(MixEq(6f, 6f, 6f)) }.run(tone(1_000.0, level = 0.99))
        val peak = loud.maxOf { abs(it.toInt()) }
        // The lower bound of 32,113 shows the limiter does not simply turn the tone down. The
        // upper bound rules out any sample clipped at 32,767.
        assertTrue(peak in 32_113 until 32_767)
    }

    @Test
    fun requestResetRampsBackToBitExact() {
        val input = tone(60.0)
        val dsp = effect(AutoDjEffect.BassSwap, 1f).apply { setDeckEq(MixEq(lowDb = -12f)) }
        dsp.run(input)
        // After the reset, sample 100 is still shaped, and from sample 2,400 (50 ms) on the output
        // equals the input exactly.
        dsp.requestReset()
        val output = dsp.run(input)
        assertNotEquals(input[100], output[100])
        assertArrayEquals(input.copyOfRange(2_400, input.size), output.copyOfRange(2_400, output.size))
    }

    @Test
    fun dspRejectsUnsupportedFormatsAndShortOutput() {
        // The supports check fails for a rate of 7,999 Hz and for 3 channels, and the constructor
        // throws instead of accepting such a format.
        assertFalse(DjEffectsDsp.supports(7_999, 1) || DjEffectsDsp.supports(48_000, 3))
        assertTrue(runCatching { DjEffectsDsp(7_999, 1) }.exceptionOrNull() is IllegalArgumentException)
        val small = ByteBuffer.allocate(2)
        // A 2-byte output buffer cannot hold 24,000 processed samples, so the call throws instead
        // of writing part of them.
        assertTrue(runCatching { DjEffectsDsp(rate, 1).processPcm16(bytes(tone(440.0)), small) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun processorAppliesTheDeckControlsToPcm16Only() {
        val processor = DjEffectsAudioProcessor()
        processor.configure(AudioProcessor.AudioFormat(rate, 1, C.ENCODING_PCM_16BIT))
        assertTrue(processor.isActive)
        // Per the media3 AudioProcessor contract, the new format only applies after flush, before
        // any input is queued.
        processor.flush()
        val input = tone(60.0)
        fun process(): ShortArray {
            processor.queueInput(bytes(input))
            // Each call queues the whole tone and reads what the processor produced from it.
            return shorts(processor.output)
        }
        assertArrayEquals(input, process())
        processor.setTransition(AutoDjEffect.BassSwap, 1f, 1f, 120f, incoming = false)
        assertTrue(process().rms() < 0.5 * input.rms())
        // resetEffect returns to bit exact within the same 2,400 samples as requestReset.
        processor.resetEffect()
        assertArrayEquals(input.copyOfRange(2_400, input.size), process().copyOfRange(2_400, input.size))

        val float = DjEffectsAudioProcessor()
        float.configure(AudioProcessor.AudioFormat(rate, 2, C.ENCODING_PCM_FLOAT))
        // Float PCM makes the processor inactive, so it is left out of the chain rather than
        // converting.
        assertFalse(float.isActive)
    }

    @Test
    @Config(shadows = [RealtimeAudioTrackShadow::class])
    fun playerPlaysAWavInTimeThroughTheDjEffects() {
        val app = RuntimeEnvironment.getApplication()
        // This is 3 s of 60 Hz mono at 22,050 Hz.
        val pcm = Wav.sine(3.0, 60.0, 22_050, 1)
        val file = Wav.write(File(app.cacheDir, "bass.wav"), pcm)
        val written = ByteArrayOutputStream()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, bytes, _ -> written.write(bytes) }
        ShadowAudioTrack.addAudioDataListener(listener)
        val processor = DjEffectsAudioProcessor()
        processor.setTransition(AutoDjEffect.BassSwap, 1f, 1f, 120f, incoming = false)
        // The Robolectric clock lets playback time advance only as the loopers are idled below.
        val player = ExoPlayer.Builder(app, DjRenderersFactory(app, processor)).setClock(RobolectricMediaClock()).build()
        // Each round moves the main looper on by 10 ms and drains both loopers. 5,000 rounds cap
        // the wait at 50 s of simulated time before failing.
        fun runUntil(done: () -> Boolean) {
            repeat(5_000) {
                if (done()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                shadowOf(player.playbackLooper).idle()
                shadowOf(Looper.getMainLooper()).idle()
            }
            fail("player stuck in state ${player.playbackState}, error ${player.playerError}")
        }
        try {
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
            player.prepare()
            player.play()
            runUntil { player.playbackState == Player.STATE_READY }
            val readyAt = SystemClock.elapsedRealtime()
            runUntil { player.playbackState == Player.STATE_ENDED }
            // The 3 s file must play in about 3 s of simulated time, so audio is neither stalled
            // nor rushed.
            assertTrue(SystemClock.elapsedRealtime() - readyAt in 2_900L..3_500L)
            assertTrue(processor.isActive)
            // Two bytes per source sample reached the AudioTrack, so the output has as many
            // samples as the file.
            assertEquals(pcm.samples.size * 2, written.size())
            val played = shorts(ByteBuffer.wrap(written.toByteArray()))
            assertTrue(played.rms() < 0.5 * pcm.samples.rms())
        } finally {
            // The audio data listener is registered statically on ShadowAudioTrack, so it is
            // removed here even when an assertion fails.
            player.release()
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }
}
