/*
 * Runs the app under Robolectric on a generated library and checks Home through Compose semantics
 * nodes, with audio output and WAV extraction replaced by the listed shadows. Each test starts the
 * host with a folder and waits until awaitLibrary sees the expected song count before it asserts,
 * so the UI is read after loading has finished. When a test adds a file, it writes into the same
 * folder object it started with, so the refresh rescans what the test wrote.
 */
package com.nortavex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.Wav
import com.nortavex.stubs.WavMediaExtractorShadow
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Issue 3: the app starts from MainActivity, asks for the audio permission and shows Home with the device's songs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class AppStartTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose

    /** A Home card (merged: title and count) shows. */
    private fun assertCard(title: String, count: String) =
        compose.onNode(hasText(title) and hasText(count)).assertIsDisplayed()

    @Test
    fun homeShowsTheLibrarysSongsAndAlbums() {
        host.start(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)

        // The library has six songs and none are marked yet, so the songs card shows 6 and
        // Favoritos shows 0.
        assertCard("Tus canciones", "6 canciones")
        assertCard("Favoritos", "0 canciones")
        compose.onNode(hasText("Albumes recientes")).assertIsDisplayed()
        // The carousel (Home's only horizontal list) holds one card per album; those past the edge are scrolled to.
        val carousel = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).onFirst()
        // The per-album counts, 2 + 2 + 1 + 1, add up to the six songs, and a count of one uses
        // the singular "canción".
        listOf("Alto voltaje" to "2 canciones", "Bruma" to "2 canciones", "Notas" to "1 canción", "Orillas" to "1 canción")
            .forEach { (album, count) ->
                carousel.performScrollToNode(hasText(album))
                assertCard(album, count)
            }
    }

    @Test
    fun deniedPermissionShowsThePanelAndGrantingLoadsTheSongs() {
        // With audioGranted false the app starts without the permission, so the answer given below
        // decides what Home shows.
        host.start(audioGranted = false, folder = host.generatedLibrary())
        // The app asks at start; the user refuses.
        host.answerAudioPermission(granted = false)
        compose.onNode(hasText("Tu música, aquí")).assertIsDisplayed()
        compose.onNode(hasText("NortaVex necesita leer", substring = true)).assertIsDisplayed()
        // While access is denied, the library cards are absent from the tree, not merely empty.
        compose.onNode(hasText("Tus canciones")).assertDoesNotExist()

        compose.onNode(hasText("Permitir acceso")).performClick()
        // The button asks for the permission again, and this time the grant goes through, so the
        // scan runs and fills Home.
        host.answerAudioPermission(granted = true)
        host.awaitLibrary(songs = 6)

        compose.onNode(hasText("Tu música, aquí")).assertDoesNotExist()
        assertCard("Tus canciones", "6 canciones")
    }

    @Test
    fun refreshAfterANewFileAppearsShowsIt() {
        val library = host.generatedLibrary()
        host.start(folder = library)
        host.awaitLibrary(songs = 6)
        compose.onNode(hasText("Nuevo disco")).assertDoesNotExist()

        val added = Wav.write(
            File(library, "Music/Nuevo/Brisa.wav"),
            Wav.sine(30.0, 440.0, 22_050, 1),
            mapOf(Wav.TITLE to "Brisa", Wav.ARTIST to "Ana Sol", Wav.ALBUM to "Nuevo disco"),
        )
        // Added after the rest: the newest album comes first.
        added.setLastModified(System.currentTimeMillis() + 60_000)
        // A downward swipe on Home's vertical list, picked as the one that contains the songs
        // card, asks the app to rescan the folder.
        compose.onAllNodes(
            SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and
                hasAnyDescendant(hasText("Tus canciones")),
        ).onFirst().performTouchInput { swipeDown() }
        // The six generated songs plus Brisa make seven.
        host.awaitLibrary(songs = 7)

        assertCard("Tus canciones", "7 canciones")
        assertCard("Nuevo disco", "1 canción")
    }
}
