/*
 * Starts the web panel from settings and talks to it over loopback sockets, and also runs
 * WebPanelService directly through Robolectric's ServiceController. Robolectric only records
 * started services, so runStartedPanel builds the service from the recorded intent. The controller
 * is kept in `panel`, so release can destroy it after each test and the port closes. Requests
 * block on the single `http` thread while idleUntil keeps the main looper turning. Running state,
 * address, token and error are read from WebPanelBridge.serverState.
 */
package com.nortavex.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.espresso.Espresso
import com.nortavex.app.player.WebPanelBridge
import com.nortavex.app.player.WebPanelServer
import com.nortavex.app.player.WebPanelService
import com.nortavex.stubs.RealtimeAudioTrackShadow
import com.nortavex.stubs.WavMediaExtractorShadow
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors

/** Issue 9: the web panel, started from settings, serves the player's state over HTTP and takes commands. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [RealtimeAudioTrackShadow::class, WavMediaExtractorShadow::class])
class WebPanelTest {
    @get:Rule
    val host = AppHostRule()
    private val compose get() = host.compose
    /**
     * One thread, so requests run one at a time; release shuts it down.
     */
    private val http = Executors.newSingleThreadExecutor()
    /**
     * Null when no service is running. Tests reset it after destroying the service so release does
     * not destroy it twice.
     */
    private var panel: ServiceController<WebPanelService>? = null

    @After
    fun release() {
        panel?.destroy()
        http.shutdownNow()
    }

    /** Sends one request to the panel over loopback from a background thread (the main looper runs meanwhile): status and body. */
    private fun request(port: Int, method: String, target: String, header: String? = null): Pair<Int, String> {
        val reply = http.submit<String> {
            // Opens a new connection per request. readBytes reads until the server closes the
            // connection, so a reply counts as complete only then.
            Socket(InetAddress.getLoopbackAddress(), port).use { socket ->
                val head = "$method $target HTTP/1.1\r\nHost: panel\r\n" + (header?.let { "$it\r\n" } ?: "") + "\r\n"
                socket.getOutputStream().write(head.toByteArray())
                socket.getInputStream().readBytes().decodeToString()
            }
        }
        // The reply comes from another thread, so the main looper is idled until the future
        // completes; a request with no reply fails with its method and target.
        check(host.idleUntil { reply.isDone }) { "no reply to $method $target" }
        val text = reply.get()
        // The status is the second word of the status line, e.g. "HTTP/1.1 204 No Content" gives
        // 204. The body is everything after the first blank line.
        return text.substringAfter(' ').substringBefore(' ').toInt() to text.substringAfter("\r\n\r\n")
    }

    /**
     * A refused connection means closed; any other socket error is not caught and fails the test.
     */
    private fun portIsOpen(port: Int) =
        try {
            Socket(InetAddress.getLoopbackAddress(), port).close()
            true
        } catch (refused: ConnectException) {
            false
        }

    /** Runs the service the app asked Android to start (Robolectric only records the intent). */
    private fun runStartedPanel(): WebPanelService {
        // Takes recorded start intents one by one until WebPanelService's. first throws if the
        // sequence reaches null without a match.
        val intent = generateSequence { shadowOf(host.app).nextStartedService }
            .first { it.component?.className == WebPanelService::class.java.name }
        // Starts the service with flags 0 and start id 1.
        panel = Robolectric.buildService(WebPanelService::class.java, intent).create().startCommand(0, 1)
        compose.waitForIdle()
        return panel!!.get()
    }

    @Test
    fun panelStartedFromSettingsServesTheSongAndTakesCommands() {
        host.start(folder = host.generatedLibrary())
        host.awaitLibrary(songs = 6)
        compose.onNodeWithText("Tus canciones").performClick()
        // A row near the top (those further down may lie under the bottom bar), of a song that lasts.
        compose.onNode(
            SemanticsMatcher("song row") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Reproducir Camino" },
        ).performClick()
        // Playback must be running so the state snapshot below has a song to name.
        check(host.idleUntil { host.uiState().isPlaying }) { "the song did not play: ${host.screenText()}" }
        Espresso.pressBack()
        compose.waitForIdle()

        compose.onNodeWithContentDescription("Abrir menú").performClick()
        compose.onNodeWithText("Ajustes").performClick()
        // Scrolls to the "Conexión" section so its "Iniciar" button is composed and can be
        // clicked.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Conexión"))
        compose.onNodeWithText("Iniciar").performClick()
        val service = runStartedPanel()

        // The settings row shows the running panel and its address; the notification its address and a stop action.
        val state = WebPanelBridge.serverState.value
        assertTrue(state.isRunning)
        // The address is a URL whose query holds the access token used in the requests below.
        val address = Uri.parse(checkNotNull(state.address))
        val token = checkNotNull(address.getQueryParameter("token"))
        // The server binds the default port when it is free.
        assertEquals(WebPanelServer.DEFAULT_PORT, address.port)
        compose.onNodeWithText("Panel web activo", substring = true).assertExists()
        compose.onNodeWithText(state.address!!).assertExists()
        // The service runs in the foreground under the notification it then updates with the address.
        assertEquals(WebPanelService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        val notifications = host.app.getSystemService(NotificationManager::class.java)!!
        val notification = checkNotNull(shadowOf(notifications).getNotification(WebPanelService.NOTIFICATION_ID))
        val channel = notifications.getNotificationChannel(notification.channelId)
        assertEquals("Panel web", channel.name)
        assertEquals("Panel web de NortaVex", shadowOf(notification).contentTitle)
        // The notification text ends with the same address the settings row shows.
        assertTrue(shadowOf(notification).contentText.toString().endsWith(state.address!!))
        val stop = notification.actions.single()
        assertEquals("Detener", stop.title)
        // The single action's PendingIntent carries the ACTION_STOP intent the service handles.
        assertEquals(WebPanelService.ACTION_STOP, shadowOf(stop.actionIntent).savedIntent.action)

        // Over loopback: the snapshot names the song; "pause" with the token pauses the player.
        val port = address.port
        // The token is passed as a query parameter here; the requests below pass it in X-Token and
        // Bearer headers.
        val (status, body) = request(port, "GET", "/api/state?token=$token")
        assertEquals(200, status)
        assertEquals("Camino", JSONObject(body).getJSONObject("song").getString("title"))
        // 204: the command is accepted with no body, and the pause itself reaches the player
        // asynchronously.
        assertEquals(204, request(port, "POST", "/api/command/pause", "X-Token: $token").first)
        check(host.idleUntil(maxMs = 2_000) { !host.uiState().isPlaying }) { "the player did not pause" }
        // A token with an extra leading character is rejected with 401.
        assertEquals(401, request(port, "GET", "/", "Authorization: Bearer x$token").first)
        // A valid token but an unknown command gives 400.
        assertEquals(400, request(port, "POST", "/api/command/dance", "Authorization: Bearer $token").first)
        // An unknown path gives 404 even with a valid token.
        assertEquals(404, request(port, "GET", "/api/other?token=$token").first)

        // Stop, as the user does in the row: the service ends and the port closes.
        compose.onNodeWithText("Detener").performClick()
        // Robolectric only records the stop request, so the test destroys the service itself next.
        assertEquals(WebPanelService::class.java.name, shadowOf(host.app).nextStoppedService?.component?.className)
        panel!!.destroy()
        panel = null
        compose.waitForIdle()
        // Destroying the service must close the listening socket.
        assertFalse(portIsOpen(port))
        compose.onNodeWithText("Iniciar").assertExists()
        assertFalse(WebPanelBridge.serverState.value.isRunning)
    }

    @Test
    fun notificationStopActionStopsTheService() {
        // No app is started here; an empty intent starts the panel directly.
        panel = Robolectric.buildService(WebPanelService::class.java, Intent()).create().startCommand(0, 1)
        val port = Uri.parse(WebPanelBridge.serverState.value.address).port
        assertTrue(portIsOpen(port))
        // What the stop action's PendingIntent delivers.
        panel!!.withIntent(Intent(WebPanelService.ACTION_STOP)).startCommand(0, 2)
        // The stop action makes the service stop itself.
        assertTrue(shadowOf(panel!!.get()).isStoppedBySelf)
        panel!!.destroy()
        panel = null
        assertFalse(portIsOpen(port))
    }

    @Test
    fun busyPortStopsTheServiceWithTheError() {
        // Holding the default port in this test makes the server's bind fail; `use` releases it
        // afterwards.
        ServerSocket(WebPanelServer.DEFAULT_PORT).use {
            panel = Robolectric.buildService(WebPanelService::class.java, Intent()).create().startCommand(0, 1)
            // Android demands startForeground of a foreground start, even when the server then fails.
            assertEquals(WebPanelService.NOTIFICATION_ID, shadowOf(panel!!.get()).lastForegroundNotificationId)
            // After the failure the service stops itself.
            assertTrue(shadowOf(panel!!.get()).isStoppedBySelf)
            val state = WebPanelBridge.serverState.value
            assertFalse(state.isRunning)
            // The failure is published as an error in the shared state.
            assertNotNull(state.error)
        }
    }
}
