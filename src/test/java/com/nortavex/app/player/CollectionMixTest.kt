/*
 * Checks how a collection's saved mix config becomes a runtime context for one pair of songs, and
 * when a scheduled mix may start and why not. Also checks the order and key helpers, including the
 * tempo-chained suggestMixOrder. A shared favorites context, with members 1, 2 and 3 and one
 * custom transition 1>2, feeds the policy tests.
 */
package com.nortavex.app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** CollectionMixRuntimePolicy and the collection mix order. */
class CollectionMixTest {
    /**
     * Both beats = 7 and the 30,000 ms custom duration are out of range. The assertions below get
     * 16 beats and 24,000 ms back.
     */
    private val config = CollectionMixConfig(
        accepted = true,
        enabled = true,
        settings = AutoDjSettings(beats = 7),
        transitions = mapOf("1>2" to MixTransitionSettings(MixTransitionMode.Custom, durationMs = 30_000L)),
    )
    private val favorites = CollectionMixContext(PlaybackQueueSource.Favorites, null, setOf(1L, 2L, 3L), config)

    @Test
    fun effectiveContextResolvesThePairsTransition() {
        // Ordered playback from member 1 to member 2 finds the 1>2 entry, so the mode is Custom
        // and the automatic settings stay null.
        val custom = CollectionMixRuntimePolicy.effectiveContext(favorites, "1", "2", PlaybackMode.Ordered)
        assertEquals("favorites", custom.key)
        assertTrue(custom.enabled && custom.permitted && custom.outgoingMember && custom.incomingMember)
        assertEquals(MixTransitionMode.Custom, custom.mode)
        assertEquals(24_000L, custom.custom!!.durationMs)
        assertNull(custom.automatic)

        // Song 9 is not a member and shuffle is on, so the pair is not permitted. There is no 2>9
        // entry, so the automatic settings are filled in instead.
        val automatic = CollectionMixRuntimePolicy.effectiveContext(favorites, "2", "9", PlaybackMode.Shuffle)
        assertEquals(AutoDjSettings(beats = 16), automatic.automatic)
        assertFalse(automatic.permitted)
        assertFalse(automatic.incomingMember)

        // When accepted is false the collection counts as off: not enabled, not permitted, and no
        // mode, even though 1>2 has a transition.
        val disabled = CollectionMixRuntimePolicy.effectiveContext(
            favorites.copy(config = config.copy(accepted = false)), "1", "2", PlaybackMode.Ordered)
        assertFalse(disabled.enabled || disabled.permitted)
        assertNull(disabled.mode)
        // Without a context nothing is resolved, not even the outgoing id that was passed in.
        val unknown = CollectionMixRuntimePolicy.effectiveContext(null, "a", null, PlaybackMode.Ordered)
        assertEquals(listOf(null, null, null), listOf(unknown.key, unknown.outgoingId, unknown.mode))
    }

    @Test
    fun evaluateStartGivesEachReason() {
        // The fields the cases below rely on are: trigger at 100,000 ms, incoming cue at 10,000
        // ms, an 8,000 ms overlap and incoming speed 1.05. The overlap therefore ends at 108,000
        // ms on the outgoing deck.
        val plan = AutoDjPlan(100_000L, 10_000L, 8_000L, 1.05f, 126f, 120f, synchronized = true)
        fun start(outgoing: Long, incoming: Long, outDuration: Long = 200_000L, playing: Boolean = true) =
            CollectionMixRuntimePolicy.evaluateStart(plan, outgoing, incoming, outDuration, 180_000L, playing)

        // 2 s in at speed 1.05 the incoming deck should be at 12,100 ms.
        val ready = start(102_000L, 12_100L)
        assertEquals(listOf(true, true, "ready"), listOf(ready.canMix, ready.synchronized, ready.reason))
        assertEquals(0.0, ready.syncErrorMs, 1e-3)
        // The incoming deck is 100 ms ahead of the expected 12,100 ms, which is reported as a sync
        // error of -100. It may still mix, but it is flagged as degraded.
        val late = start(102_000L, 12_200L)
        assertEquals(listOf(true, false, "startup_alignment_degraded"), listOf(late.canMix, late.synchronized, late.reason))
        assertEquals(-100.0, late.syncErrorMs, 1e-3)
        // With an unsynchronized plan the same 100 ms drift is not counted against the start.
        assertEquals("ready", CollectionMixRuntimePolicy.evaluateStart(plan.copy(synchronized = false),
            102_000L, 12_200L, 200_000L, 180_000L, true).reason)

        assertEquals("decks_not_playing", start(102_000L, 12_100L, playing = false).reason)
        assertEquals("invalid_position_or_speed", start(200_000L, 12_100L).reason)
        // At 107,500 ms only 500 ms of the 8 s overlap remain, which is under the minimum overlap.
        assertEquals("insufficient_overlap", start(107_500L, 17_975L).reason)
        // 9,000 ms on the incoming deck is before its 10,000 ms cue.
        assertEquals("before_incoming_cue", start(102_000L, 9_000L).reason)
        // An outgoing track of 103,000 ms ends before the overlap does at 108,000 ms.
        assertEquals("insufficient_media_remaining", start(102_000L, 12_100L, outDuration = 103_000L).reason)
        assertFalse(start(102_000L, 9_000L).canMix)

        // Worked minimums: a 1 ms overlap needs 1 ms, 1,000 ms needs 500 ms and 3,000 ms needs 750
        // ms.
        assertEquals(listOf(1L, 500L, 750L), listOf(1L, 1_000L, 3_000L).map(CollectionMixRuntimePolicy::minimumOverlapMs))
        // A retry is allowed for two different ids, but not for the same id twice or for no ids.
        assertTrue(CollectionMixRuntimePolicy.canRetryAfterRebuffer("5", "4"))
        assertFalse(CollectionMixRuntimePolicy.canRetryAfterRebuffer("5", "5"))
        assertFalse(CollectionMixRuntimePolicy.canRetryAfterRebuffer(null, null))
    }

    @Test
    fun savedOrderComesFirstAndOnlyWhenEnabled() {
        // Song 9 is not in the list and is skipped. Songs 2 and 4 are not in the saved order, so
        // they follow in their original order.
        val ordered = config.copy(orderedSongIds = listOf(3L, 9L, 1L))
        assertEquals(listOf(3L, 1L, 2L, 4L), collectionMixOrder(listOf(1L, 2L, 3L, 4L), ordered))
        assertEquals(listOf(1L, 2L, 3L, 4L), collectionMixOrder(listOf(1L, 2L, 3L, 4L), ordered.copy(enabled = false)))
        assertEquals("playlist:7", collectionMixKey(PlaybackQueueSource.Playlist, "7"))
        // A blank playlist id gives no key, and neither does an album.
        assertNull(collectionMixKey(PlaybackQueueSource.Playlist, " "))
        assertNull(collectionMixKey(PlaybackQueueSource.Album, "Bruma"))
    }

    @Test
    fun suggestedOrderChainsByTempoAndKeepsFixedRuns() {
        // Each profile puts its first beat at 0 and analyses 0 to 32,000 ms.
        fun profile(bpm: Float, confidence: Float = 0.9f) = DjBeatProfile(bpm, confidence, 0.0, 0L, 32_000L)
        val profiles = mapOf(1L to profile(120f), 2L to profile(90f), 3L to profile(122f), 4L to profile(95f))
        // Starting from 1 at 120 BPM, the nearest tempo is 3 at 122, then 4 at 95, then 2 at 90.
        assertEquals(listOf(1L, 3L, 4L, 2L), suggestMixOrder(listOf(1L, 2L, 3L, 4L), profiles, emptyMap()))

        // 2>3 is a custom transition, so 2 and 3 move together; 5 has no tempo and stays put.
        val custom = mapOf("2>3" to MixTransitionSettings(MixTransitionMode.Custom))
        assertEquals(listOf(1L, 4L, 2L, 3L, 5L), suggestMixOrder(listOf(1L, 2L, 3L, 4L, 5L), profiles, custom))
        // Runs never cross a song without a reliable tempo.
        assertEquals(listOf(2L, 5L, 1L, 3L, 4L), suggestMixOrder(listOf(2L, 5L, 1L, 4L, 3L), profiles, emptyMap()))
        // At confidence 0.5, song 3's tempo no longer counts, so the order stays as given.
        assertEquals(listOf(1L, 3L, 2L), suggestMixOrder(listOf(1L, 3L, 2L), profiles + (3L to profile(122f, 0.5f)), emptyMap()))
        assertEquals(listOf(4L), suggestMixOrder(listOf(4L), profiles, emptyMap()))
    }
}
