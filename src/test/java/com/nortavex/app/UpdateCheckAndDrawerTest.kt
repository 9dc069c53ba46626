/*
 * Checks the drawer's entries and the update check, which runs against the host's local update
 * server. startAndTap starts the app on the generated library, waits for it and taps an entry.
 * checkForUpdates instead runs the given block after start, so the manifest is written or the
 * server closed before the check begins. Activities and settings screens the app opens are not
 * launched; they are read from the intents Robolectric records on the application shadow.
 * awaitText polls the screen text and fails with what the screen showed.
 */
package com.nortavex.app

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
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

/** Issue 10: the drawer's entries and the update check against the stand-in update server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class UpdateCheckAndDrawerTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose

    /** Starts the app, opens the drawer and taps [entry]. */
    private fun startAndTap(entry: String) {
        host.start(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)
        // The library is loaded before the drawer opens, so an entry's action runs on a started
        // app.
        tap(entry)
    }

    /** Opens the drawer and taps [entry]. */
    private fun tap(entry: String) {
        compose.onNodeWithContentDescription("Abrir menú").performClick()
        // Waits for the drawer's animation to show the entry; if it never appears, the click below
        // fails.
        host.idleUntil(maxMs = 2_000) { entry in host.screenText() }
        compose.onNode(hasText(entry) and hasClickAction()).performClick()
    }

    /** Waits until the screen shows [text]. */
    private fun awaitText(text: String) =
        check(host.idleUntil { text in host.screenText() }) { "no \"$text\" on ${host.screenText()}" }

    /**
     * The block runs between start and tap, so the check reads the manifest the test has just
     * written.
     */
    private fun checkForUpdates(write: () -> Unit) {
        host.start(folder = host.generatedLibrary())
        write()
        tap("Buscar actualizaciones")
    }

    @Test
    fun newerOptionalVersionShowsItsNotesAndNotNowClosesIt() {
        // Version code 30 must be newer than the build's own code for the test's "available"
        // dialog to appear.
        checkForUpdates { host.updateServer!!.write(30, "3.1.0", "Transiciones más suaves") }
        awaitText("Actualización disponible")
        compose.onNode(hasText("3.1.0")).assertIsDisplayed()
        compose.onNode(hasText("Transiciones más suaves")).assertIsDisplayed()

        compose.onNode(hasText("Ahora no")).performClick()
        // "Ahora no" dismisses an optional update completely.
        compose.onNode(hasText("Actualización disponible")).assertDoesNotExist()
    }

    @Test
    fun requiredVersionStaysAfterOpeningItsDownload() {
        // With required = true the dialog must offer no way to dismiss it.
        checkForUpdates { host.updateServer!!.write(31, "4.0.0", updateUrl = "https://example.org/nv.apk", required = true) }
        awaitText("Esta actualización es necesaria para continuar.")
        compose.onNode(hasText("Ahora no")).assertDoesNotExist()

        compose.onNode(hasText("Ir a descargar")).performClick()
        // Robolectric does not launch the activity; it only records the intent, which is read
        // here.
        val opened = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/nv.apk", opened.dataString)
        // A required update's dialog stays on screen after its download is opened.
        compose.onNode(hasText("Actualización disponible")).assertIsDisplayed()
    }

    @Test
    fun sameVersionSaysUpToDate() {
        // The build's own code and name make the manifest's version equal to the installed one.
        checkForUpdates { host.updateServer!!.write(BuildConfig.VERSION_CODE.toLong(), BuildConfig.VERSION_NAME) }
        awaitText("NortaVex está actualizado")
        compose.onNode(hasText("Actualización disponible")).assertDoesNotExist()
    }

    @Test
    fun serverThatDoesNotAnswerSaysTheCheckFailed() {
        // Closing the server makes the check fail to connect.
        checkForUpdates { host.updateServer!!.close() }
        awaitText("No se pudo comprobar actualizaciones")

        // A second check with no address set fails as the first did, and says so again.
        System.clearProperty(AppHostRule.UPDATE_URL)
        compose.mainClock.advanceTimeBy(4_000) // the first alert's time runs out
        compose.onNode(hasText("No se pudo comprobar actualizaciones")).assertDoesNotExist()
        tap("Buscar actualizaciones")
        awaitText("No se pudo comprobar actualizaciones")
    }

    @Test
    fun settingsEntryOpensSettings() {
        startAndTap("Ajustes")
        awaitText("Apariencia")
    }

    @Test
    fun exitFinishesTheActivity() {
        startAndTap("Salir")
        // Finishing is asynchronous, so it is polled for up to 2 s.
        assertTrue(host.idleUntil(maxMs = 2_000) { host.activityFinished() })
    }

    @Test
    fun profilePostsItsAlert() {
        startAndTap("Perfil")
        awaitText("Perfil estará disponible pronto")
    }

    @Test
    fun notificationsOpensTheAppsNotificationSettings() {
        startAndTap("Notificaciones")
        // A fixed wait, since the condition is never true, gives the app time to send the settings
        // intent.
        host.idleUntil(maxMs = 1_000) { false }
        val opened = shadowOf(host.app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        // The intent names the app's own package in the extra the notification settings screen
        // reads.
        assertEquals(host.app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
