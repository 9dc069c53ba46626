/*
 * Runs DjBeatAnalyzer under Robolectric on WAV files that a shadow extractor decodes, checking the
 * tempo, the beat grid and the window analysed. It also checks what the analyzer stores in the
 * auto_dj_beats_v3 preferences. Media-library URIs resolve to files in the beats folder through a
 * stub provider.
 */
package com.nortavex.app.player

import android.content.Context
import android.net.Uri
import com.nortavex.stubs.MediaStoreAudioProvider
import com.nortavex.stubs.WavMediaExtractorShadow
import com.nortavex.stubs.Wav
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WavMediaExtractorShadow::class])
class DjBeatAnalyzerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val folder by lazy { File(app.cacheDir, "beats") }
    /**
     * These are the same preferences the analyzer caches into, so the tests can count entries and
     * read the stored JSON.
     */
    private val cache by lazy { app.getSharedPreferences("auto_dj_beats_v3", Context.MODE_PRIVATE) }

    /**
     * Runs before every test so the extractor shadow can decode the raw WAV files.
     */
    @Before
    fun decoder() = WavMediaExtractorShadow.installRawDecoder()

    /**
     * With tail = true the end of the track is analysed instead of its start.
     */
    private fun analyze(uri: Uri, durationMs: Long, tail: Boolean = false) =
        runBlocking { DjBeatAnalyzer(app).analyze(uri, durationMs, tail) }

    @Test
    fun clickTrackFromTheMediaLibraryGivesItsTempoAndGridAndIsCached() {
        Wav.write(File(folder, "click.wav"), Wav.clickTrack(40.0, 120.0))
        MediaStoreAudioProvider.install(folder)
        val uri = Uri.parse("content://media/external/audio/media/1")

        val head = analyze(uri, 40_000L)!!
        assertEquals(120f, head.bpm, 0.5f)
        assertEquals(0.0, head.firstBeatMs, 20.0)
        // The head analysis of a 40 s track covers its first 32 s.
        assertEquals(0L to 32_000L, head.analyzedStartMs to head.analyzedEndMs)

        val tail = analyze(uri, 40_000L, tail = true)!!
        assertEquals(120f, tail.bpm, 0.5f)
        // The tail window is the last 32 s: 40,000 - 32,000 = 8,000.
        assertEquals(8_000L, tail.analyzedStartMs)
        // The tail's grid continues the head's: beats every 500 ms from 0.
        val phase = tail.firstBeatMs % 500.0
        // This takes the distance to the nearest multiple of 500, so a phase just under 500 counts
        // as being on the grid.
        assertEquals(0.0, minOf(phase, 500.0 - phase), 20.0)

        // Head and tail are stored as two entries, and a second head analysis returns a profile
        // equal to the first.
        assertEquals(2, cache.all.size)
        assertEquals(head, analyze(uri, 40_000L))
    }

    @Test
    fun toneWithoutBeatsIsNullAndCachedAsUnreliable() {
        val file = Wav.write(File(folder, "tone.wav"), Wav.sine(20.0, 440.0, 22_050, 1))
        assertNull(analyze(Uri.fromFile(file), 20_000L))
        // A tone with no beats gives null but still leaves one entry, flagged as not reliable.
        val entry = JSONObject(cache.all.values.single() as String)
        assertFalse(entry.getBoolean("reliable"))
    }

    @Test
    fun unusableSourcesGiveNull() {
        val file = Wav.write(File(folder, "click.wav"), Wav.clickTrack(10.0, 120.0, 22_050, 1))
        // A duration of 7,999 ms is just short of 8 s.
        assertNull(analyze(Uri.fromFile(file), 7_999L))
        assertNull(analyze(Uri.parse("https://example.invalid/click.wav"), 10_000L))
        assertNull(analyze(Uri.fromFile(File(folder, "missing.wav")), 10_000L))
        File(folder, "broken.wav").writeText("not audio")
        assertNull(analyze(Uri.fromFile(File(folder, "broken.wav")), 10_000L))
        // None of these failures leaves a cache entry, unlike the unreliable tone.
        assertEquals(0, cache.all.size)
    }
}
