/*
 * Checks the settings screen on a generated six-song library: each setting must change what the
 * app shows and must be stored in MainActivity's SharedPreferences. startWithSettings opens
 * settings through the drawer and waits for the library and the "Apariencia" section. settingsRow
 * scrolls a row into view before a test touches it. shownSongs keeps only the screen texts that
 * match the six known titles. The tests therefore compare sets or orders of titles without
 * depending on other text on screen.
 */
package com.nortavex.app

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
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
import java.io.File

/** Issue 7: the settings screen; each setting is saved and changes what the app shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class SettingsTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose
    /**
     * Kept in alphabetical order, which is the order a title sort must show.
     */
    private val titles = listOf("Aviso", "Bruma", "Cables cruzados", "Camino", "Luz de neón", "Marea lenta")

    /**
     * The library is a parameter so a test can change its files before the app starts.
     */
    private fun startWithSettings(library: File = host.generatedLibrary()) {
        host.start(folder = library)
        host.awaitLibrary(songs = 6)
        compose.onNodeWithContentDescription("Abrir menú").performClick()
        // The result of idleUntil is ignored; if "Ajustes" never shows up, the click on the next
        // line is what fails.
        host.idleUntil(maxMs = 2_000) { "Ajustes" in host.screenText() }
        compose.onNode(hasText("Ajustes") and hasClickAction()).performClick()
        host.idleUntil(maxMs = 2_000) { "Apariencia" in host.screenText() }
    }

    /** Scrolls the settings list to the row showing [text] and gives that row. */
    private fun settingsRow(text: String): SemanticsNodeInteraction {
        // Takes the first node that can scroll to a child as the settings list.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
        return compose.onNode(hasText(text) and hasClickAction())
    }

    private fun openTab(label: String) {
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        // The condition is never true, so this always idles the full second, giving a fixed
        // settling time.
        host.idleUntil(maxMs = 1_000) { false }
    }

    /** The song titles the screen shows, in its order. */
    private fun shownSongs() = host.screenText().filter { it in titles }

    /**
     * A getter, so each read goes to the stored preferences after the app has written them.
     */
    private val preferences get() = host.app.getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Test
    fun hiddenFolderLeavesBrowseAndSearch() {
        startWithSettings()
        settingsRow("Carpetas ocultas").performClick()
        compose.onNode(hasText("Jazz") and hasClickAction()).performClick()
        compose.onNode(hasText("Listo")).performClick()
        // The summary counts the hidden folders, which confirms that hiding Jazz was accepted.
        settingsRow("1 carpeta oculta: sus canciones no aparecen en la app.").assertIsDisplayed()

        openTab("Explorar")
        // Bruma and Marea lenta must be gone from browsing. distinct and sorted make the check
        // ignore repeats and screen order.
        assertEquals(listOf("Aviso", "Cables cruzados", "Camino", "Luz de neón"), shownSongs().distinct().sorted())
        openTab("Buscar")
        // "a" matches many titles, so the result shows both what remains and what the hidden
        // folder removes.
        compose.onNode(hasSetTextAction()).performTextInput("a")
        host.idleUntil(maxMs = 1_000) { false }
        assertTrue(host.screenText().toString(), "Cables cruzados" in shownSongs())
        assertTrue("Marea lenta" !in shownSongs() && "Orillas" !in host.screenText())
        // The stored set holds folder paths; only the last path segment is compared, since the
        // generated library's location changes between runs.
        assertEquals(listOf("Jazz"), preferences.getStringSet(MainActivity.KEY_HIDDEN_FOLDER_PATHS, null)!!.map { it.substringAfterLast('/') })
    }

    @Test
    fun excludeSmallAudiosRemovesTheShortSong() {
        startWithSettings()
        // Aviso is the only title that must disappear, so it must be the song the setting counts
        // as small.
        settingsRow("Excluir audios pequeños").performClick()

        openTab("Explorar")
        assertEquals(titles - "Aviso", shownSongs().distinct().sorted())
        assertTrue(preferences.getBoolean(MainActivity.KEY_EXCLUDE_SMALL_AUDIOS, false))
    }

    @Test
    fun startSortPickedInItsDialogOrdersTheNextStart() {
        val library = host.generatedLibrary()
        // The newest song comes first by date, not by title.
        File(library, "Music/Jazz/Marea.wav").setLastModified(System.currentTimeMillis() + 60_000)
        startWithSettings(library)
        settingsRow("Orden inicial").performClick()
        compose.onNode(hasText("Título") and hasClickAction()).performClick()
        host.idleUntil(maxMs = 1_000) { false }
        // Choosing an option closes the dialog on its own, so no "Cancelar" button may remain.
        compose.onNode(hasText("Cancelar")).assertDoesNotExist()

        // The start sort applies on the next start, so the app is restarted before the order is
        // checked.
        host.restart()
        host.awaitLibrary(songs = 6)
        openTab("Explorar")
        // No sorting here: the screen order itself must equal the alphabetical list.
        assertEquals(titles, shownSongs().distinct())
    }

    @Test
    fun largerTextSizeGrowsTheText() {
        startWithSettings()
        val title = compose.onNode(hasText("Apariencia"))
        // The heading's height at the default scale, for comparison after the change.
        val before = title.fetchSemanticsNode().size.height
        compose.onNodeWithContentDescription("Tamaño del texto")
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.4f) }
        host.idleUntil(maxMs = 1_000) { false }

        // 1.4 is shown as "140 %".
        assertTrue("140 %" in host.screenText())
        assertTrue(title.fetchSemanticsNode().size.height > before)
        // The tolerance absorbs float rounding of the stored value.
        assertEquals(1.4f, preferences.getFloat(MainActivity.KEY_FONT_SCALE, 1f), 0.001f)
    }
}
