// Stand-in for the update server: a small local HTTP server (loopback, a free port) serving the update manifest file.
package com.nortavex.stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves [manifest], the JSON object the app's update check reads (versionCode, versionName,
 * releaseNotes, updateUrl, required), at [url]; the file is read on every request, so a rewrite
 * shows on the next check. A missing file answers 404. The app reads the address from the setting
 * nortavex.updateUrl.
 */
class UpdateManifestServer(val manifest: File) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext(PATH) { exchange ->
            exchange.use {
                val body = manifest.takeIf { it.isFile }?.readBytes()
                if (body == null) {
                    it.sendResponseHeaders(404, -1)
                } else {
                    it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.write(body)
                }
            }
        }
        start()
    }

    /** The manifest's address on this machine. */
    val url: String = "http://${server.address.hostString}:${server.address.port}$PATH"

    /** Writes the manifest file the server serves. */
    fun write(
        versionCode: Long,
        versionName: String,
        releaseNotes: String = "",
        updateUrl: String = "https://example.org/nortavex/descargar",
        required: Boolean = false,
    ) {
        manifest.absoluteFile.parentFile?.mkdirs()
        manifest.writeText(
            JSONObject()
                .put("versionCode", versionCode)
                .put("versionName", versionName)
                .put("releaseNotes", releaseNotes)
                .put("updateUrl", updateUrl)
                .put("required", required)
                .toString(2),
        )
    }

    override fun close() = server.stop(0)

    private companion object {
        const val PATH = "/update/manifest.json"
    }
}
