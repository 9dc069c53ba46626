package com.nortavex.app.player

import android.util.Log
import com.nortavex.app.data.Song
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * The web panel's HTTP server on every interface of the device. Each start draws a new token; every
 * request carries it as the `token` query parameter, an `X-Token` header or `Authorization: Bearer`,
 * and a wrong or missing one gets 401.
 * - `GET /` and `GET /api/state` answer WebPanelBridge.snapshot() as JSON.
 * - `POST /api/command/<name>` (or `POST /api/command?command=<name>`) runs the command (play, pause,
 *   previous, next, playPause, toggle) through WebPanelBridge: 204 when it ran, 400 for an unknown
 *   one or with no player there.
 * - Any other path gets 404.
 * Every connection is served on its own thread and closed after one reply.
 */
class WebPanelServer(private val requestedPort: Int = DEFAULT_PORT) {
    @Volatile
    private var serverSocket: ServerSocket? = null
    private var acceptThread: Thread? = null

    /** The token of the running server, null while stopped. */
    @Volatile
    var token: String? = null
        private set

    /** The port the server listens on (the real one when started on port 0), -1 while stopped. */
    val port: Int
        get() = serverSocket?.localPort ?: -1

    /** The URL another device opens: the device's address, the port and the token. */
    val address: String?
        get() {
            val currentToken = token ?: return null
            return "http://${deviceAddress()}:$port/?token=$currentToken"
        }

    /** Binds the port on all interfaces with a new token; throws IOException when it cannot. */
    @Synchronized
    fun start() {
        if (serverSocket != null) return
        val socket = ServerSocket()
        try {
            socket.reuseAddress = true
            socket.bind(InetSocketAddress(requestedPort))
        } catch (error: IOException) {
            runCatching { socket.close() }
            throw error
        }
        token = newToken()
        serverSocket = socket
        acceptThread = Thread({ acceptLoop(socket) }, "NortaVex-web-panel").apply {
            isDaemon = true
            start()
        }
    }

    /**
     * Closes the port; the accept loop ends with it. Java only pre-closes a socket that a thread
     * waits on in accept, so the wait for that thread is what frees the port for the next start.
     */
    @Synchronized
    fun stop() {
        runCatching { serverSocket?.close() }
        acceptThread?.join()
        acceptThread = null
        serverSocket = null
        token = null
    }

    private fun acceptLoop(socket: ServerSocket) {
        while (!socket.isClosed) {
            val client = try {
                socket.accept()
            } catch (error: IOException) {
                break
            }
            Thread({ client.use(::serve) }, "NortaVex-web-panel-client").apply {
                isDaemon = true
                start()
            }
        }
    }

    private fun serve(client: Socket) {
        try {
            client.soTimeout = READ_TIMEOUT_MS
            // ISO-8859-1 maps each byte to one char, so Content-Length counts chars here too.
            val reader = BufferedReader(InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1))
            val requestLine = reader.readLine() ?: return
            val headers = mutableMapOf<String, String>()
            while (true) {
                val line = reader.readLine()
                if (line.isNullOrEmpty()) break
                val colon = line.indexOf(':')
                if (colon > 0) {
                    headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
                }
            }
            // The body is read so the client is not cut off mid-request; no endpoint needs it.
            var remaining = headers["content-length"]?.toIntOrNull() ?: 0
            val buffer = CharArray(1024)
            while (remaining > 0) {
                val read = reader.read(buffer, 0, minOf(buffer.size, remaining))
                if (read < 0) break
                remaining -= read
            }
            write(client, respond(requestLine, headers))
        } catch (error: IOException) {
            Log.w(TAG, "Petición del panel web fallida", error)
        }
    }

    private fun respond(requestLine: String, headers: Map<String, String>): HttpResponse {
        val parts = requestLine.split(' ')
        if (parts.size < 2) return HttpResponse.badRequest("Petición no válida")
        val method = parts[0].uppercase()
        val target = parts[1]
        val path = target.substringBefore('?')
        val query = target.substringAfter('?', missingDelimiterValue = "")
            .split('&')
            .filter { it.isNotEmpty() }
            .associate { part ->
                decode(part.substringBefore('=')) to decode(part.substringAfter('=', missingDelimiterValue = ""))
            }
        val candidate = query["token"]
            ?: headers["x-token"]
            ?: headers["authorization"]
                ?.takeIf { it.startsWith(BEARER_PREFIX, ignoreCase = true) }
                ?.substring(BEARER_PREFIX.length)
                ?.trim()
        if (!tokenMatches(candidate)) return HttpResponse.unauthorized()
        return when {
            path == "/" || path == STATE_PATH ->
                if (method == "GET") {
                    HttpResponse.json(WebPanelBridge.snapshot().toJson())
                } else {
                    HttpResponse.badRequest("Método no admitido: $method")
                }
            path == COMMAND_PATH || path.startsWith("$COMMAND_PATH/") -> {
                val command = if (path == COMMAND_PATH) {
                    query["command"].orEmpty()
                } else {
                    decode(path.removePrefix("$COMMAND_PATH/"))
                }
                when {
                    method != "POST" -> HttpResponse.badRequest("Método no admitido: $method")
                    runBlocking { WebPanelBridge.handleCommand(command) } -> HttpResponse.noContent()
                    else -> HttpResponse.badRequest("Comando no disponible: $command")
                }
            }
            else -> HttpResponse.notFound()
        }
    }

    private fun tokenMatches(candidate: String?): Boolean {
        val expected = token ?: return false
        return candidate != null && MessageDigest.isEqual(
            candidate.toByteArray(StandardCharsets.UTF_8),
            expected.toByteArray(StandardCharsets.UTF_8),
        )
    }

    private fun write(client: Socket, response: HttpResponse) {
        val head = "HTTP/1.1 ${response.statusCode} ${response.statusText}\r\n" +
            "Content-Type: ${response.contentType}\r\n" +
            "Content-Length: ${response.body.size}\r\n" +
            "Connection: close\r\n\r\n"
        client.getOutputStream().apply {
            write(head.toByteArray(StandardCharsets.ISO_8859_1))
            write(response.body)
            flush()
        }
    }

    private fun WebPanelSnapshot.toJson(): JSONObject = JSONObject()
        .put("isConnected", isConnected)
        .put("song", song?.toJson() ?: JSONObject.NULL)
        .put("positionMs", currentPositionMs)
        .put("durationMs", durationMs)
        .put("playbackMode", playbackMode.name)
        .put("queue", JSONArray().also { array -> queue.forEach { array.put(it.toJson()) } })
        .put("recent", JSONArray().also { array -> recent.forEach { array.put(it.toJson()) } })

    private fun Song.toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("title", title)
        .put("artist", artist)
        .put("album", album)
        .put("durationMs", durationMs)

    private fun decode(value: String): String =
        runCatching { URLDecoder.decode(value, "UTF-8") }.getOrDefault(value)

    private fun newToken(): String {
        val bytes = ByteArray(TOKEN_BYTES).also(SecureRandom()::nextBytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /** The first IPv4 address of a network interface that is up, else the loopback address. */
    private fun deviceAddress(): String = runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    }.getOrNull() ?: InetAddress.getLoopbackAddress().hostAddress.orEmpty()

    companion object {
        const val DEFAULT_PORT = 8765
        const val STATE_PATH = "/api/state"
        const val COMMAND_PATH = "/api/command"
        private const val TAG = "WebPanelServer"
        private const val READ_TIMEOUT_MS = 10_000
        private const val TOKEN_BYTES = 16
        private const val BEARER_PREFIX = "Bearer "
    }
}
