/*
 * Serializes writes through an executor while collapsing bursts: submit makes the value the single
 * pending request and starts a drain task only when none is running. drain takes and clears that
 * request under the lock, then writes it outside the lock, so writes run one at a time. Write
 * failures go to onFailure without stopping the loop.
 */
package com.nortavex.app.player

import java.util.concurrent.Executor

/** Serial write queue that keeps only the newest pending value; values replaced before being written are dropped. */
class CoalescingWriteQueue<T>(
    private val executor: Executor,
    private val write: (T) -> Unit,
    private val onFailure: (Throwable) -> Unit = {},
) {
    private class Request<T>(val value: T)

    private val lock = Any()
    private var pending: Request<T>? = null
    private var running = false

    fun submit(value: T) {
        val shouldStart = synchronized(lock) {
            pending = Request(value)
            val start = !running
            if (start) running = true
            start
        }
        if (!shouldStart) return
        try {
            executor.execute(::drain)
        } catch (error: RuntimeException) {
            // Resets the flag after the executor rejects the task, so a later submit can try to
            // start a drain again.
            synchronized(lock) { running = false }
            runCatching { onFailure(error) }
            throw error
        }
    }

    private fun drain() {
        while (true) {
            val request = synchronized(lock) {
                val current = pending
                if (current == null) {
                    // Clearing the flag in the same lock as the empty check means any concurrent
                    // submit either leaves its value for this loop or starts a new drain.
                    running = false
                    return
                }
                pending = null
                current
            }
            runCatching { write(request.value) }.onFailure { error ->
                runCatching { onFailure(error) }
            }
        }
    }
}
