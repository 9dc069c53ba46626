package com.nortavex.app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** AutoDjPlanner and CollectionTransitionPlanner: when and how one track hands over to the next. */
class MixPlanningTest {
    // The outgoing track is 200 s long, analysed at its tail; the incoming one at its head.
    private fun tail(bpm: Float, confidence: Float = 0.95f) = DjBeatProfile(bpm, confidence, 168_250.0, 168_000L, 200_000L)
    private fun head(bpm: Float, confidence: Float = 0.95f) = DjBeatProfile(bpm, confidence, 100.0, 0L, 32_000L)

    @Test
    fun autoDjPlanStartsOnTheLastFittingBeatAndMatchesTempo() {
        val plan = AutoDjPlanner.plan(tail(126f), head(120f), 200_000L, 180_000L, AutoDjSettings())!!
        val beatMs = 60_000.0 / 126
        assertEquals(Math.round(beatMs * 16), plan.durationMs)
        val beatsFromGrid = (plan.triggerPositionMs - 168_250.0) / beatMs
        assertEquals(Math.round(beatsFromGrid).toDouble(), beatsFromGrid, 0.01)
        assertTrue(plan.triggerPositionMs + plan.durationMs in (200_000L - beatMs.toLong())..200_000L)
        // The incoming cue is its first beat at least 1.5 s in: 100 + 3 × 500.
        assertEquals(1_600L, plan.incomingStartPositionMs)
        assertEquals(1.05f, plan.incomingSpeed, 1e-4f)
        assertTrue(plan.synchronized)
    }

    @Test
    fun autoDjPlanUsesDoubleTimeOnlyWithHighConfidence() {
        val plan = AutoDjPlanner.plan(tail(124f, 0.9f), head(64f, 0.9f), 200_000L, 180_000L, AutoDjSettings())!!
        assertEquals(124f / 128f, plan.incomingSpeed, 1e-4f)
        assertNull(AutoDjPlanner.plan(tail(124f, 0.8f), head(64f, 0.8f), 200_000L, 180_000L, AutoDjSettings()))
    }

    @Test
    fun autoDjPlanRejectsWhatCannotBeAligned() {
        val settings = AutoDjSettings()
        // Tempi too far apart, unless sync is off (then speed 1, not synchronized).
        assertNull(AutoDjPlanner.plan(tail(120f), head(90f), 200_000L, 180_000L, settings))
        val unsynced = AutoDjPlanner.plan(tail(120f), head(90f), 200_000L, 180_000L, settings.copy(syncEnabled = false))!!
        assertEquals(1f, unsynced.incomingSpeed)
        assertFalse(unsynced.synchronized)
        // Unreliable profile, no room after the earliest trigger, incoming window too short.
        assertNull(AutoDjPlanner.plan(tail(120f, 0.5f), head(120f), 200_000L, 180_000L, settings))
        assertNull(AutoDjPlanner.plan(tail(120f), head(120f), 200_000L, 180_000L, settings, earliestTriggerMs = 199_000L))
        assertNull(AutoDjPlanner.plan(tail(120f), head(120f).copy(analyzedEndMs = 8_000L), 200_000L, 180_000L, settings))
        assertNull(AutoDjPlanner.plan(tail(120f), head(120f), 0L, 180_000L, settings))
    }

    @Test
    fun collectionPlanPrefersTheBeatPlanAndFallsBackToAFixedOverlap() {
        val automatic = MixTransitionSettings()
        val beat = CollectionTransitionPlanner.plan(automatic, AutoDjSettings(), 200_000L, 180_000L, 0L, tail(126f), head(120f))!!
        // The automatic plan ends 150 ms before the outgoing end to leave room for the handoff.
        assertEquals(AutoDjPlanner.plan(tail(126f), head(120f), 199_850L, 180_000L, AutoDjSettings()), beat.plan)
        assertNull(beat.message)

        // No profiles: 16 beats at the default 120 BPM, ending at the handoff limit, unsynchronized.
        val fallback = CollectionTransitionPlanner.plan(automatic, AutoDjSettings(), 200_000L, 180_000L, 0L)!!
        assertEquals(AutoDjPlan(191_850L, 0L, 8_000L, 1f, 120f, 120f, false), fallback.plan)
        assertTrue(fallback.message!!.startsWith("Sin sincronización"))
        // 1.5 s left after the earliest trigger shortens the overlap to it; less gives no plan.
        assertEquals(1_500L, CollectionTransitionPlanner.plan(automatic, AutoDjSettings(), 200_000L, 180_000L, 198_350L)!!.plan.durationMs)
        assertNull(CollectionTransitionPlanner.plan(automatic, AutoDjSettings(), 200_000L, 180_000L, 198_351L))
    }

    @Test
    fun customCuesAreKeptOrRejectedNeverClamped() {
        val custom = MixTransitionSettings(MixTransitionMode.Custom, 10_000L, 150_000L, 5_000L, syncEnabled = false)
        val result = CollectionTransitionPlanner.plan(custom, AutoDjSettings(), 200_000L, 180_000L, 0L)!!
        assertEquals(AutoDjPlan(150_000L, 5_000L, 10_000L, 1f, 120f, 120f, false), result.plan)
        assertNull(result.message)

        // Synced cues off the beat grid still mix, but unsynchronized and with the message.
        val offBeat = CollectionTransitionPlanner.plan(custom.copy(outgoingStartMs = 180_100L, syncEnabled = true),
            AutoDjSettings(), 200_000L, 180_000L, 0L, tail(120f), head(120f))!!
        assertFalse(offBeat.plan.synchronized)
        assertTrue(offBeat.message!!.startsWith("Sin sincronización"))

        assertNull(CollectionTransitionPlanner.plan(custom.copy(outgoingStartMs = 195_000L), AutoDjSettings(), 200_000L, 180_000L, 0L))
        assertNull(CollectionTransitionPlanner.plan(custom.copy(incomingStartMs = 175_000L), AutoDjSettings(), 200_000L, 180_000L, 0L))
        assertNull(CollectionTransitionPlanner.plan(MixTransitionSettings(MixTransitionMode.Off), AutoDjSettings(), 200_000L, 180_000L, 0L))
    }

    @Test
    fun pairsArePermittedOnlyInsideAnEnabledCollection() {
        val config = CollectionMixConfig(accepted = true, enabled = true,
            transitions = mapOf("2>3" to MixTransitionSettings(MixTransitionMode.Off)))
        val context = CollectionMixContext(PlaybackQueueSource.Favorites, null, setOf(1L, 2L, 3L), config)
        assertTrue(CollectionTransitionPlanner.permitsPair(context, "1", "2", PlaybackMode.Ordered))
        assertFalse(CollectionTransitionPlanner.permitsPair(context, "2", "3", PlaybackMode.Ordered))
        assertFalse(CollectionTransitionPlanner.permitsPair(context, "1", "2", PlaybackMode.Shuffle))
        assertFalse(CollectionTransitionPlanner.permitsPair(context, "1", "9", PlaybackMode.RepeatList))
        assertFalse(CollectionTransitionPlanner.permitsPair(context, "1", "x", PlaybackMode.Ordered))
        assertFalse(CollectionTransitionPlanner.permitsPair(context.copy(config = config.copy(accepted = false)), "1", "2", PlaybackMode.Ordered))
        assertFalse(CollectionTransitionPlanner.permitsPair(null, "1", "2", PlaybackMode.Ordered))
    }
}
