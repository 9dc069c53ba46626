/*
 * Plays songs through the UI and checks the result on the service's player, not only on screen, so
 * each test proves that a tap reached MusicService. PlaybackDriver starts the app and plays the
 * first song, then returns the queue titles that later expectations are built from. Every wait is
 * a check on idleUntil, with the player's state in its failure message.
 */
package com.nortavex.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.common.Player
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 5: songs play in MusicService through the view model's controller; the mini and full player drive them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class PlaybackTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose
    /**
     * This is a getter, so each read asks the host for the current service player, including after
     * restartProcess.
     */
    private val player get() = host.servicePlayer()
    private val play = PlaybackDriver(host)

    @Test
    fun tappingASongPlaysItAndTheMiniPlayerMovesInTheQueue() {
        val queue = play.playFirstSong()
        // All six library songs are queued when one song is tapped from the list.
        assertEquals(6, queue.size)
        compose.onNode(play.miniPlayer and hasText(queue[0])).assertIsDisplayed()

        compose.onNode(hasContentDescription("Siguiente")).performClick()
        // The player must be playing as well, not only on the next title.
        check(host.idleUntil { play.playingTitle() == queue[1] && player.isPlaying }) { "next did not move on" }
        compose.onNode(play.miniPlayer and hasText(queue[1])).assertIsDisplayed()

        compose.onNode(hasContentDescription("Anterior")).performClick()
        check(host.idleUntil { play.playingTitle() == queue[0] }) { "previous did not move back" }
        compose.onNode(play.miniPlayer and hasText(queue[0])).assertIsDisplayed()
    }

    @Test
    fun fullPlayerSeeksAndSetsShuffleAndRepeat() {
        play.playFirstSong()
        play.openFullPlayer()

        compose.onNode(hasContentDescription("Posición de la canción"))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(6_000f) }
        check(host.idleUntil(maxMs = 1_000) { player.currentPosition in 6_000L..7_500L }) {
            "seek left the service player at ${player.currentPosition} ms of ${player.duration}; progress ${host.viewModel().playbackProgress.value}"
        }

        compose.onNode(hasContentDescription("Activar aleatorio")).performClick()
        check(host.idleUntil { player.shuffleModeEnabled }) { "shuffle was not set on the player" }
        // Shuffle is turned off again first, so the wait below sees repeat-all with shuffle off.
        compose.onNode(hasContentDescription("Desactivar aleatorio")).performClick()
        compose.onNode(hasContentDescription("Activar repetición")).performClick()
        check(host.idleUntil { !player.shuffleModeEnabled && player.repeatMode == Player.REPEAT_MODE_ALL }) {
            "repeat list was not set: shuffle=${player.shuffleModeEnabled} repeat=${player.repeatMode}"
        }
        // A second tap on the repeat button moves repeat from all to one.
        compose.onNode(hasContentDescription("Cambiar repetición")).performClick()
        check(host.idleUntil { player.repeatMode == Player.REPEAT_MODE_ONE }) { "repeat one was not set" }
    }

    @Test
    fun playNextGoesRightAfterTheCurrentSongAndPlayAtEndLast() {
        val queue = play.playFirstSong()

        compose.onNode(hasContentDescription("Más opciones de ${queue[2]}")).performClick()
        compose.onNode(hasText("Reproducir siguiente")).performClick()
        // With the first song playing, the third song moves to right after it: q0, q2, q1, q3, q4,
        // q5.
        val next = listOf(queue[0], queue[2], queue[1], queue[3], queue[4], queue[5])
        check(host.idleUntil { play.queueTitles() == next }) { "play next gave ${play.queueTitles()}" }

        compose.onNode(hasContentDescription("Más opciones de ${queue[1]}")).performClick()
        compose.onNode(hasText("Reproducir al final")).performClick()
        // Removing queue[1] and appending it gives q0, q2, q3, q4, q5, q1, while the current song
        // stays queue[0] and keeps playing.
        val atEnd = next - queue[1] + queue[1]
        check(host.idleUntil { play.queueTitles() == atEnd }) { "play at end gave ${play.queueTitles()}" }
        assertEquals(queue[0], play.playingTitle())
        assertTrue(player.isPlaying)
    }

    @Test
    fun sessionSavedWhilePlayingIsOfferedOnTheNextStartAndResumesAtItsPosition() {
        val queue = play.playFirstSong()
        // Playback runs at least 5 s in, so the resumed position can be told apart from the start.
        check(host.idleUntil { player.currentPosition >= 5_000L }) { "the song did not play on" }

        host.restartProcess(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)
        compose.onNode(hasText("Continuar reproducción")).assertIsDisplayed()
        compose.onAllNodes(hasText(queue[0])).onFirst().assertIsDisplayed()
        // The saved session is offered but not played until the user taps it.
        assertTrue(!player.isPlaying)

        compose.onNode(hasContentDescription("Continuar reproducción")).performClick()
        check(host.idleUntil { player.isPlaying }) { "the session did not resume" }
        assertEquals(queue, play.queueTitles())
        assertEquals(queue[0], play.playingTitle())
        // The range spans the 5 s reached before the restart plus some playback after it.
        assertTrue("resumed at ${player.currentPosition} ms", player.currentPosition in 4_500L..7_000L)
    }
}
