/*
 * Drives Browse, Search, Library, Favorites and Playlists by tapping visible texts and content
 * descriptions, then checks both the nodes on screen and the view model's PlayerUiState read
 * through host.uiState. Taps go through helpers that take the first matching node and then let the
 * app run for a fixed time, so the next lookup sees the screen the tap led to. State changes are
 * awaited with waitFor. For favorites, covers and deletions the test also reads
 * MusicPersistenceStore, to confirm the change was stored and not only shown.
 */
package com.nortavex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.nortavex.app.player.MusicPersistenceStore
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlaybackQueueSource
import com.nortavex.app.player.PlayerUiState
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
import org.robolectric.shadows.ShadowDialog

/** Issue 4: Browse, Search, Library, Favorites and Playlists, as the user runs them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class LibraryScreensTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose

    /**
     * Every test starts from the same generated six-song library and waits for all of it to load
     * before tapping.
     */
    private fun startApp() {
        host.start(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)
    }

    /**
     * onFirst tolerates several nodes with the same text, where onNode would fail on more than one
     * match.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text)).onFirst().performClick().also { settle() }
    private fun clickDescribed(description: String) =
        compose.onAllNodes(hasContentDescription(description)).onFirst().performClick().also { settle() }

    /** Clicks the button described [description] in the song row of [title]. */
    private fun clickInRow(title: String, description: String) =
        compose.onNode(hasContentDescription(description) and hasParent(hasText(title))).performClick().also { settle() }

    /**
     * The condition never holds, so idleUntil runs the app for the full 600 ms before returning.
     */
    private fun settle() = host.idleUntil(maxMs = 600) { false }

    /**
     * On timeout the message lists everything the screen shows, which tells where the flow went
     * off course.
     */
    private fun waitFor(what: String, done: (PlayerUiState) -> Boolean) =
        check(host.idleUntil { done(host.uiState()) }) { "$what: the screen shows ${host.screenText()}" }

    private fun assertShown(text: String) = compose.onAllNodes(hasText(text)).onFirst().assertIsDisplayed()

    @Test
    fun browseAlbumsOpenOneAndPlayItShuffled() {
        startApp()
        click("Explorar")
        click("Álbumes")
        click("Alto voltaje")
        assertShown("Luz de neón")
        assertShown("Cables cruzados")
        // Only the album's songs are listed, so a song from outside it must not appear.
        compose.onNode(hasText("Marea lenta")).assertDoesNotExist()

        // Shuffle is turned on, and waited for, before playing, so the album starts with shuffle
        // already on.
        clickDescribed("Aleatorio")
        waitFor("shuffle") { it.playbackMode == PlaybackMode.Shuffle }
        clickDescribed("Reproducir álbum")
        waitFor("the album plays") { it.playbackQueueSource == PlaybackQueueSource.Album }
        // The queue is compared as a set, since shuffle leaves its order open.
        assertEquals(setOf("Luz de neón", "Cables cruzados"), host.uiState().queue.map { it.title }.toSet())
    }

    @Test
    fun theLibraryOpensAnArtistAndComesBack() {
        startApp()
        click("Biblioteca")
        click("Artistas")
        click("Los Voltios")
        assertShown("Luz de neón")
        assertShown("Cables cruzados")
        compose.onNode(hasText("Bruma")).assertDoesNotExist()
        clickDescribed("Volver")
        assertShown("Tu biblioteca")
    }

    @Test
    fun searchFindsASongByAWordWithoutAccentsAndPlaysIt() {
        startApp()
        click("Buscar")
        // Upper case without the accent still matches "neón", while "Cables cruzados" drops out.
        compose.onNode(hasSetTextAction()).performTextInput("NEON")
        settle()
        assertShown("Luz de neón")
        compose.onNode(hasText("Cables cruzados")).assertDoesNotExist()

        click("Luz de neón")
        waitFor("the song plays") { it.currentSong?.title == "Luz de neón" }
    }

    @Test
    fun aFavoriteSongShowsInFavoritesAndPlaysFromThere() {
        startApp()
        click("Explorar")
        // The first rows: the last ones lie under the navigation bar.
        clickInRow("Aviso", "Agregar a favoritos")
        waitFor("favorite") { it.favoriteSongIds.size == 1 }
        // The stored favorites must equal the ones held in memory.
        assertEquals(host.uiState().favoriteSongIds, MusicPersistenceStore(host.app).loadFavoriteSongIds())

        click("Biblioteca")
        click("Tus favoritos")
        assertShown("Mis favoritos")
        assertShown("Aviso")
        compose.onNode(hasText("Bruma")).assertDoesNotExist()
        clickDescribed("Reproducir favoritos")
        waitFor("favorites play") { it.playbackQueueSource == PlaybackQueueSource.Favorites }
        // Only the one favorite song is queued.
        assertEquals(listOf("Aviso"), host.uiState().queue.map { it.title })
    }

    @Test
    fun aPlaylistIsCreatedFilledEditedAndDeleted() {
        startApp()
        click("Biblioteca")
        clickDescribed("Crear playlist local")
        assertShown("Ponle nombre a tu playlist")
        // The dialog's window reaches behind the system bars, so its gradient covers them.
        assertEquals(0, ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.attributes.fitInsetsTypes)
        val name = compose.onNode(hasContentDescription("Nombre de la playlist"))
        name.assertIsDisplayed()
        name.performTextClearance()
        name.performTextInput("Viaje")
        click("Crear")
        waitFor("created") { state -> state.playlists.any { it.name == "Viaje" } }

        click("Explorar")
        listOf("Aviso", "Bruma").forEach { title ->
            clickDescribed("Más opciones de $title")
            click("Agregar a playlist")
            // More than one node can show "Viaje" here, and the test takes the last one as the
            // choice in the open list.
            compose.onAllNodes(hasText("Viaje")).onLast().performClick()
            settle()
        }
        // single() also fails unless exactly one playlist exists.
        waitFor("two songs added") { it.playlists.single().songIds.size == 2 }

        click("Biblioteca")
        click("Viaje")
        assertShown("Aviso")
        clickDescribed("Más opciones de Bruma")
        click("Quitar de la playlist")
        waitFor("removed") { it.playlists.single().songIds.size == 1 }
        compose.onNode(hasText("Bruma")).assertDoesNotExist()
        // Undo puts the removed song back, which brings the count to two again.
        click("Deshacer")
        waitFor("undone") { it.playlists.single().songIds.size == 2 }
        assertShown("Bruma")

        clickDescribed("Cambiar portada")
        assertShown("Portada automática")
        // Picking a song in the cover sheet makes it the playlist's cover, and the test checks
        // this both in memory and in storage.
        compose.onAllNodes(hasText("Bruma")).onFirst().performClick()
        settle()
        val bruma = host.uiState().songs.single { it.title == "Bruma" }
        waitFor("cover") { it.playlists.single().coverSongId == bruma.id }
        assertEquals(bruma.id, MusicPersistenceStore(host.app).loadPlaylists().single().coverSongId)

        clickDescribed("Opciones de colección")
        click("Eliminar playlist")
        waitFor("deleted") { it.playlists.isEmpty() }
        // The deletion reaches storage too, and the screen goes back to the library.
        assertTrue(MusicPersistenceStore(host.app).loadPlaylists().isEmpty())
        assertShown("Tu biblioteca")
    }

    @Test
    fun aBlankOrDuplicatePlaylistNameIsRefused() {
        startApp()
        click("Biblioteca")
        clickDescribed("Crear playlist local")
        val name = compose.onNode(hasContentDescription("Nombre de la playlist"))
        name.performTextClearance()
        name.performTextInput("Rock")
        click("Crear")
        waitFor("created") { it.playlists.size == 1 }

        clickDescribed("Crear playlist local")
        // The same node is reused because the new dialog's field carries the same description.
        name.performTextClearance()
        settle()
        assertShown("Escribe un nombre para la playlist")
        compose.onNode(hasText("Crear")).assertIsNotEnabled()
        // Surrounding spaces and a different case still count as the existing "Rock".
        name.performTextInput(" rock ")
        settle()
        assertShown("Ya existe una playlist con ese nombre")
        compose.onNode(hasText("Crear")).assertIsNotEnabled()
        // After both refusals, only the first playlist exists.
        assertEquals(listOf("Rock"), host.uiState().playlists.map { it.name })
    }
}
