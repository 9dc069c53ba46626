/*
 * Feeds DjBeatDetector synthetic onset envelopes of 10 ms frames and checks the tempo, the first
 * beat and the span it reports. For envelopes that are irregular, too short or malformed, it
 * expects null.
 */
package com.nortavex.app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Random

class DjBeatDetectorTest {
    /** 10 ms frames with a unit onset on every [period]-th frame from [first]. */
    private fun envelope(frames: Int, period: Int, first: Int) =
        FloatArray(frames) { if (it >= first && (it - first) % period == 0) 1f else 0.02f }

    @Test
    fun steadyOnsetsGiveTempoAndFirstBeat() {
        // One onset every 50 frames is 500 ms, which is 120 BPM. The first onset, at frame 7, is
        // 70 ms after the 1,000 ms start, giving 1,070. The 2,000 frames span 20,000 ms, so the
        // span ends at 21,000.
        val profile = DjBeatDetector.detect(envelope(2_000, 50, 7), 10.0, 1_000L)!!
        assertEquals(120f, profile.bpm, 0.01f)
        assertEquals(1_070.0, profile.firstBeatMs, 1.0)
        assertEquals(1_000L to 21_000L, profile.analyzedStartMs to profile.analyzedEndMs)
        assertTrue(profile.confidence >= 0.72f)

        // 600 ms apart at 10 ms frames is 100 BPM.
        assertEquals(100f, DjBeatDetector.detect(envelope(3_000, 60, 0))!!.bpm, 0.01f)
    }

    @Test
    fun irregularOrMalformedEnvelopesGiveNull() {
        val random = Random(7)
        val irregular = FloatArray(2_000) { 0.02f }
        var at = 0
        while (at < irregular.size) {
            irregular[at] = 1f
            // Gaps drawn from 30 to 99 frames give no steady period. The fixed seed makes the
            // sequence the same on every run.
            at += 30 + random.nextInt(70)
        }
        assertNull(DjBeatDetector.detect(irregular))
        // An envelope that is all zeros has no onsets at all.
        assertNull(DjBeatDetector.detect(FloatArray(2_000)))
        // Under 8 s, a span that disagrees with the envelope, bad values and frame sizes.
        assertNull(DjBeatDetector.detect(envelope(700, 50, 0)))
        // 2,000 frames of 10 ms end at 20,000 ms, not at the 25,000 ms given.
        assertNull(DjBeatDetector.detect(envelope(2_000, 50, 0), 10.0, 0L, 25_000L))
        assertNull(DjBeatDetector.detect(envelope(2_000, 50, 0).also { it[3] = Float.NaN }))
        assertNull(DjBeatDetector.detect(envelope(2_000, 50, 0).also { it[3] = -1f }))
        // A frame size of 30 ms is refused even though the onsets are regular.
        assertNull(DjBeatDetector.detect(envelope(2_000, 50, 0), 30.0))
        assertNull(DjBeatDetector.detect(envelope(2_000, 50, 0), 10.0, -1L))
    }
}
