package com.nortavex.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.ExoPlayer
import com.nortavex.app.player.AutoDjEffect
import com.nortavex.app.player.AutoDjPhase
import com.nortavex.app.player.AutoDjStatus
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.CollectionMixAction
import com.nortavex.app.player.MixTransitionMode
import com.nortavex.app.player.MixTransitionSettings
import com.nortavex.app.player.MusicService
import com.nortavex.app.player.MusicViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.Wav
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Issue 8: with DJ mode on, each song mixes into the next on the service's second deck. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class DjMixTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose
    private val status get() = MusicService.autoDjStatus.value

    /** Uno (120 BPM), Dos (124 BPM) and Tres (a tone, no beats), 20 s each, listed in that order. */
    private fun library(): File = File(host.app.cacheDir, "dj").apply {
        listOf(
            "Uno" to Wav.clickTrack(20.0, 120.0, 22_050, 1),
            "Dos" to Wav.clickTrack(20.0, 124.0, 22_050, 1),
            "Tres" to Wav.sine(20.0, 440.0, 22_050, 1),
        ).forEachIndexed { index, (title, pcm) ->
            Wav.write(File(this, "Music/Mix/$title.wav"), pcm, mapOf(Wav.TITLE to title, Wav.ALBUM to "Mezclas"))
                .setLastModified(System.currentTimeMillis() - index * 60_000L)
        }
    }

    /** DJ mode as the settings save it, read by the app at its start. */
    private fun startWithDj(mode: DjMixMode, seconds: Int = 3, beats: Int = 8, effect: AutoDjEffect = AutoDjEffect.FilterSweep) {
        host.app.getSharedPreferences(MainActivity.PREFERENCES_NAME, 0).edit()
            .putBoolean(MainActivity.KEY_DJ_MODE_ENABLED, true)
            .putString(MainActivity.KEY_DJ_MIX_MODE, mode.name)
            .putInt(MainActivity.KEY_DJ_MIX_DURATION_SECONDS, seconds)
            .putInt(MainActivity.KEY_AUTO_DJ_BEATS, beats)
            .putString(MainActivity.KEY_AUTO_DJ_EFFECT, effect.name)
            .commit()
        host.start(folder = library())
        host.awaitLibrary(songs = 3)
    }

    /** Plays the songs list from [title], as the user does from Home's songs card. */
    private fun play(title: String) {
        compose.onNode(hasText("Tus canciones")).performClick()
        compose.onAllNodes(hasText(title)).onFirst().performClick()
        check(host.idleUntil { host.uiState().isPlaying }) { "nothing plays: ${host.screenText()}" }
    }

    /** A deck of the running service ("mainDeck" or "incomingDeck"): its player and its effects' controls. */
    private fun deck(name: String): Pair<ExoPlayer, String> {
        val service = MusicService::class.java.getDeclaredField("activeService").apply { isAccessible = true }.get(null)
        val deck = MusicService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(service)!!
        fun field(field: String) = deck.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(deck)!!
        val controls = field("effects").let { effects ->
            effects.javaClass.getDeclaredField("controls").apply { isAccessible = true }.get(effects)
        }
        return field("player") as ExoPlayer to controls.toString()
    }

    /** Runs the app until the mix of the current song is under way; the phases seen on the way. */
    private fun awaitMixing(): List<AutoDjPhase> {
        val phases = mutableListOf<AutoDjPhase>()
        // Half real time, so that the incoming deck's thread starts it as it would on a device.
        val mixing = host.idleUntil(maxMs = 30_000, realMs = 10) {
            if (phases.lastOrNull() != status.phase) phases += status.phase
            status.phase == AutoDjPhase.Mixing && status.progress > 0.3f
        }
        check(mixing) { "no mix: phases $phases, status $status" }
        return phases
    }

    private fun awaitSong(title: String) =
        check(host.idleUntil(maxMs = 15_000) { host.uiState().currentSong?.title == title }) {
            "the next song did not follow: ${host.uiState().currentSong?.title}, $status"
        }

    @Test
    fun classicCrossfadeSoundsBothDecksAndTheNextSongCarriesOnWithTheLabelShown() {
        startWithDj(DjMixMode.Classic)
        play("Uno")
        awaitMixing()

        val (outgoing, _) = deck("mainDeck")
        val (incoming, _) = deck("incomingDeck")
        assertTrue(outgoing.isPlaying && incoming.isPlaying)
        assertTrue(outgoing.volume in 0.01f..0.99f && incoming.volume in 0.01f..0.99f)
        assertEquals("Dos", incoming.currentMediaItem?.mediaMetadata?.title)
        // The full player shows the mix's status.
        compose.onNode(
            SemanticsMatcher("opens the player") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Abrir reproductor" },
        ).performClick()
        compose.onNode(hasContentDescription("Estado de DJ"))
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Mezclando"))

        awaitSong("Dos")
        host.idleUntil(maxMs = 1_000) { false }
        assertTrue(host.uiState().isPlaying)
        assertEquals(1f, deck("mainDeck").first.volume)
    }

    @Test
    fun autoDjFindsBothTemposAndStartsTheIncomingDeckOnItsCueWithThePlannedSpeedAndEffect() {
        startWithDj(DjMixMode.AutoDj)
        play("Uno")
        val phases = awaitMixing()

        assertEquals(listOf(AutoDjPhase.Analyzing, AutoDjPhase.Ready, AutoDjPhase.Mixing), phases.dropWhile { it == AutoDjPhase.Idle })
        val mix: AutoDjStatus = status
        assertEquals(120f, mix.currentBpm!!, 1f)
        assertEquals(124f, mix.nextBpm!!, 1f)
        assertTrue(mix.synchronized)
        assertEquals(120f / 124f, mix.incomingSpeed, 0.01f)
        val (incoming, effects) = deck("incomingDeck")
        assertEquals(mix.incomingSpeed, incoming.playbackParameters.speed, 0.001f)
        // The incoming song enters on its cue, at least 1.5 s in (the mix has run progress × 8 of its beats).
        assertTrue("cue before 1.5 s", incoming.currentPosition - mix.progress * 8 * 60_000.0 / 124 >= 1_400)
        assertTrue(effects, "effect=FilterSweep" in effects && "incoming=true" in effects)
        assertTrue(deck("mainDeck").second.let { "effect=FilterSweep" in it && "incoming=false" in it })

        awaitSong("Dos")
        check(host.idleUntil(maxMs = 6_000) { status.phase == AutoDjPhase.Restoring }) { "no tempo restore: $status" }
    }

    @Test
    fun aSongWithoutTempoMixesUnsynchronizedWithItsMessage() {
        startWithDj(DjMixMode.AutoDj)
        play("Dos")
        awaitMixing()

        assertEquals("Tres", status.nextTitle)
        assertEquals(null, status.nextBpm)
        assertTrue(!status.synchronized && status.incomingSpeed == 1f)
        assertTrue("${status.message}", status.message!!.startsWith("Sin sincronización"))
        awaitSong("Tres")
    }

    /** Favorites' mix action, as the collection's mix controls send it to the view model. */
    private fun mixAction(action: CollectionMixAction) = withViewModel { it.onCollectionMixAction(action) }

    private fun withViewModel(block: (MusicViewModel) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val scenario = AppHostRule::class.java.getDeclaredField("scenario").apply { isAccessible = true }
            .get(host) as ActivityScenario<MainActivity>
        scenario.onActivity { block(ViewModelProvider(it)[MusicViewModel::class.java]) }
    }

    /** A transition of 3 s from 14 s of the outgoing song, the incoming from 2 s, with an echo. */
    private val echo = MixTransitionSettings(
        mode = MixTransitionMode.Custom,
        durationMs = 3_000,
        outgoingStartMs = 14_000,
        incomingStartMs = 2_000,
        syncEnabled = false,
        effect = AutoDjEffect.EchoOut,
    )

    @Test
    fun aCollectionMixPlaysInItsSavedOrderWithItsSavedTransition() {
        host.start(folder = library())
        host.awaitLibrary(songs = 3)
        // The user marks the songs as favorites, turns their mix on, has their order suggested and applies it.
        withViewModel { vm -> listOf(1L, 2L, 3L).forEach(vm::toggleFavorite) }
        mixAction(CollectionMixAction.SetEnabled("favorites", enabled = true, accept = true))
        mixAction(CollectionMixAction.SuggestOrder("favorites"))
        var order = emptyList<Long>()
        check(host.idleUntil { withViewModel { order = it.mixAnalysisState.value.suggestedOrder.orEmpty() }; order.size == 3 }) { "no order" }
        mixAction(CollectionMixAction.ApplyOrder("favorites"))
        mixAction(CollectionMixAction.SaveTransition("favorites", order[0], order[1], echo))
        withViewModel { assertEquals(order, it.collectionMixes.value.getValue("favorites").orderedSongIds) }
        mixAction(CollectionMixAction.PlayInOrder("favorites"))
        check(host.idleUntil { host.uiState().isPlaying }) { "nothing plays: ${host.uiState().let { "${it.favoriteSongIds} ${it.queue.size}" }}" }
        assertEquals(order, host.uiState().queue.map { it.id })
        awaitMixing()

        val (outgoing, outgoingEffects) = deck("mainDeck")
        val (incoming, incomingEffects) = deck("incomingDeck")
        assertEquals(order[1].toString(), incoming.currentMediaItem?.mediaId)
        assertTrue(outgoing.currentPosition >= 14_000)
        // Unsynchronized, the incoming deck runs from its 2 s cue as the outgoing one runs from 14 s.
        val outgoingElapsed = outgoing.currentPosition - 14_000
        assertEquals(2_000f + outgoingElapsed, incoming.currentPosition.toFloat(), 250f)
        assertTrue("effect=EchoOut" in outgoingEffects && "effect=EchoOut" in incomingEffects)
        check(host.idleUntil(maxMs = 15_000) { host.uiState().currentSong?.id == order[1] }) { "the next song did not follow" }
    }

    @Test
    fun aPreviewStartsAndStops() {
        host.start(folder = library())
        host.awaitLibrary(songs = 3)
        mixAction(CollectionMixAction.Preview("favorites", 1L, 3L, echo))
        check(host.idleUntil { MusicService.mixPreviewState.value.active }) { "no preview" }
        val service = MusicService::class.java.getDeclaredField("activeService").apply { isAccessible = true }.get(null) as MusicService
        check(host.idleUntil(maxMs = 15_000) { service.previewIncoming?.isPlaying == true }) { "the preview did not mix" }
        // The incoming deck starts a moment before the trigger, so that it runs on its cue.
        assertTrue(service.previewOutgoing!!.currentPosition in 13_500..14_000)

        mixAction(CollectionMixAction.StopPreview)
        host.idleUntil(maxMs = 200) { false }
        assertTrue(!MusicService.mixPreviewState.value.active && service.previewOutgoing == null && service.previewIncoming == null)
    }
}
