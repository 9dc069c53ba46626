/*
 * Checks the queue sheet and the sleep timer end to end, driving the real app through AppHostRule
 * and PlaybackDriver under Robolectric. Each test first plays the first song, which gives the
 * queue of titles `q`. Queue edits go through the sheet's accessibility actions and its overflow
 * menu. expectQueue then polls the service's queue until it matches. The playlist test reads the
 * saved playlists back from MusicPersistenceStore. The timer test moves the main looper's clock
 * with idleFor, so the fifteen minutes pass without real waiting.
 */
package com.nortavex.app

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performCustomAccessibilityActionWithLabel
import androidx.compose.ui.test.performTextReplacement
import com.nortavex.app.player.MusicPersistenceStore
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Issue 6: the queue sheet changes the service's queue and the playlists; the sleep timer pauses at
 * zero. The timer counts toward a System.currentTimeMillis() deadline, which Robolectric moves with
 * its clock only in instrumented packages.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "w411dp-h891dp-xhdpi",
    shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class],
    instrumentedPackages = ["com.nortavex.app.player"],
)
class QueueTest {
    @get:Rule
    val host = AppHostRule()
    /**
     * A getter, so every use reads the rule's current compose rule rather than one captured when
     * the field is built.
     */
    private val compose get() = host.compose
    /**
     * Read on each access from the host, so it reaches the player of the running service.
     */
    private val player get() = host.servicePlayer()
    private val play = PlaybackDriver(host)

    /**
     * Asserting "Siguiente" makes sure the sheet is really open before a test taps rows inside it.
     */
    private fun openQueue() {
        play.openFullPlayer()
        compose.onNode(hasContentDescription("Fila de reproducción")).performClick()
        compose.onNode(hasText("Siguiente")).assertIsDisplayed()
    }

    /**
     * Edits reach the service asynchronously, so this polls for up to 3 s and fails with the
     * titles it last saw rather than comparing once.
     */
    private fun expectQueue(what: String, titles: List<String>) =
        check(host.idleUntil(maxMs = 3_000) { play.queueTitles() == titles }) { "$what gave ${play.queueTitles()}" }

    /**
     * Menu entries are only in the tree after the overflow button opens the menu, so the two
     * clicks must come in this order.
     */
    private fun queueAction(label: String) {
        compose.onNode(hasContentDescription("Más acciones de fila")).performClick()
        compose.onNode(hasText(label)).performClick()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun queueSheetMovesRemovesAndClearsTheUpcomingSongs() {
        // `q` holds the queue's titles in order; the expected lists below index into it up to
        // `q[5]`.
        val q = play.playFirstSong()
        openQueue()

        // "Bajar" swaps the row with the one after it: [q0,q1,q2,…] becomes [q0,q2,q1,…].
        compose.onNode(hasContentDescription("Reordenar ${q[1]}")).performCustomAccessibilityActionWithLabel("Bajar")
        expectQueue("move down", listOf(q[0], q[2], q[1], q[3], q[4], q[5]))

        compose.onNode(hasContentDescription("Quitar ${q[3]} de la fila")).performClick()
        // The row's remove button asks for confirmation first; the queue changes only after
        // "Quitar" is tapped.
        compose.onNode(hasText("Quitar")).performClick()
        expectQueue("remove", listOf(q[0], q[2], q[1], q[4], q[5]))

        queueAction("Limpiar lista completa")
        // Clearing keeps only the current song, q[0], and the next line checks that it keeps
        // playing.
        expectQueue("clear upcoming", listOf(q[0]))
        assertTrue(player.isPlaying)
    }

    @Test
    fun queueIsSavedAsAPlaylistAndAddedToAnother() {
        val q = play.playFirstSong()
        // Song ids in queue order, the order the saved playlist must keep.
        val ids = host.uiState().queue.map { it.id }
        host.viewModel().run {
            createPlaylist("Viaje")
            // Giving "Viaje" one queue song beforehand means adding the queue later must skip it
            // and add only the other five.
            addSongToPlaylist(uiState.value.playlists.single().id, ids[2])
        }
        openQueue()

        queueAction("Guardar fila como playlist …")
        host.fitOpeningDialog()
        compose.onNode(hasSetTextAction()).performTextReplacement("Fila del día")
        compose.onNode(hasText("Guardar")).performClick()
        // onFirst allows the message to match more than one node.
        compose.onAllNodes(hasText("Playlist guardada")).onFirst().assertIsDisplayed()

        queueAction("Agregar fila a playlist existente …")
        // One song is already in the playlist and five of the six queue songs are new, hence this
        // label.
        compose.onNode(hasText("1 canción · 5 canciones nuevas")).assertIsDisplayed()
        compose.onNode(hasText("Viaje")).performClick()
        compose.onAllNodes(hasText("Se agregaron 5 canciones a la playlist")).onFirst().assertIsDisplayed()

        // Reads the stored playlists straight from persistence, so the check does not depend on
        // the ViewModel's state.
        val saved = MusicPersistenceStore(host.app).loadPlaylists().associate { it.name to it.songIds }
        assertEquals(ids, saved["Fila del día"])
        // The song already present stays first and the rest follow in queue order, without a
        // duplicate. For ids [a,b,c,d,e,f] this gives [c,a,b,d,e,f].
        assertEquals(listOf(ids[2]) + (ids - ids[2]), saved["Viaje"])
        // The counts in the dialog and the snackbar above hold only for a six-song queue.
        assertEquals(6, q.size)
    }

    @Test
    fun sleepTimerPausesAtZeroAndCancelStopsIt() {
        play.playFirstSong()
        play.openFullPlayer()
        // Shadow of the main looper; idleFor moves its clock forward and runs the tasks that fall
        // due.
        val main = shadowOf(Looper.getMainLooper())

        compose.onNode(hasContentDescription("Temporizador de apagado")).performClick()
        compose.onNode(hasText("15 min")).performClick()
        // Stopping 2 s short of the deadline leaves about 2000 ms, inside the 1..5000 ms window
        // asserted below, with playback still on.
        main.idleFor(Duration.ofMinutes(15).minusSeconds(2))
        assertTrue("paused before zero", player.playWhenReady)
        assertTrue("${host.uiState().sleepRemainingMs} ms left", host.uiState().sleepRemainingMs in 1L..5_000L)
        // Six more seconds go 4 s past zero; the pause may land a little later, so it is polled
        // for up to a second.
        main.idleFor(Duration.ofSeconds(6))
        check(host.idleUntil(maxMs = 1_000) { !player.playWhenReady }) { "the timer did not pause playback" }
        assertEquals(0L, host.uiState().sleepRemainingMs)

        // Resumes on the UI thread once Compose is idle, after the timer has paused playback.
        compose.runOnIdle { host.viewModel().togglePlayPause() }
        check(host.idleUntil(maxMs = 1_000) { player.playWhenReady }) { "playback did not start again" }
        compose.onNode(hasContentDescription("Temporizador de apagado")).performClick()
        compose.onNode(hasText("15 min")).performClick()
        compose.onNode(hasContentDescription("Temporizador de apagado")).performClick()
        // Cancelling sets the remaining time to 0 at once, without waiting for any clock.
        compose.onNode(hasText("Desactivar")).performClick()
        assertEquals(0L, host.uiState().sleepRemainingMs)
        // Sixteen minutes run past where the cancelled deadline would have fallen, so a timer
        // still pending would have paused the player by now.
        main.idleFor(Duration.ofMinutes(16))
        compose.waitForIdle()
        assertTrue("a cancelled timer paused playback", player.playWhenReady)
        assertEquals(0L, host.uiState().sleepRemainingMs)
    }
}
