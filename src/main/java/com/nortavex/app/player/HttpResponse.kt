/*
 * Holds the status code, reason text, content type and body bytes of an HTTP reply. The companion
 * factories fill these in for JSON, empty and plain-text error replies, and each of them encodes
 * text as UTF-8.
 */
package com.nortavex.app.player

import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * body is a ByteArray, so the generated equals and hashCode compare it by reference rather than by
 * its bytes.
 */
data class HttpResponse(
    val statusCode: Int,
    val statusText: String,
    val contentType: String,
    val body: ByteArray,
) {
    companion object {
        fun json(json: JSONObject): HttpResponse {
            val body = json.toString().toByteArray(StandardCharsets.UTF_8)
            return HttpResponse(200, "OK", "application/json; charset=utf-8", body)
        }

        /**
         * A 204 reply carries a zero-length body, but it still declares a plain-text content type.
         */
        fun noContent(): HttpResponse = HttpResponse(
            statusCode = 204,
            statusText = "No Content",
            contentType = "text/plain; charset=utf-8",
            body = ByteArray(0),
        )

        fun badRequest(message: String): HttpResponse = text(400, "Bad Request", message)

        fun unauthorized(): HttpResponse = text(401, "Unauthorized", "Token invalido")

        fun notFound(): HttpResponse = text(404, "Not Found", "No encontrado")

        /**
         * The error factories share this helper, which sends the message as UTF-8 plain text under
         * the given status.
         */
        private fun text(statusCode: Int, statusText: String, message: String): HttpResponse {
            return HttpResponse(
                statusCode = statusCode,
                statusText = statusText,
                contentType = "text/plain; charset=utf-8",
                body = message.toByteArray(StandardCharsets.UTF_8),
            )
        }
    }
}
