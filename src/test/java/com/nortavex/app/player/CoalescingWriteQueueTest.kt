/*
 * Tests a write queue that gives drain tasks to an executor and writes only the newest value
 * submitted before each drain runs. Here the executor only collects tasks in a deque, so each test
 * decides when a drain runs. The writer throws on negative values, and the failure handler records
 * every error it receives.
 */
package com.nortavex.app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class CoalescingWriteQueueTest {
    /**
     * Tasks wait here until a test runs them, so it is the test that decides which values are
     * coalesced.
     */
    private val tasks = ArrayDeque<Runnable>()
    private val written = mutableListOf<Int>()
    private val failures = mutableListOf<Throwable>()
    private val queue = CoalescingWriteQueue<Int>(
        { tasks.add(it) },
        { value -> check(value >= 0) { "bad $value" }; written += value },
        { failures += it },
    )

    @Test
    fun onlyTheNewestPendingValueIsWritten() {
        queue.submit(1)
        queue.submit(2)
        queue.submit(3)
        // Three submits before any drain schedule a single task, and that task writes only 3.
        assertEquals(1, tasks.size)
        tasks.removeFirst().run()
        queue.submit(4)
        tasks.removeFirst().run()
        assertEquals(listOf(3, 4), written)
    }

    @Test
    fun newestValueWinsOnARealThread() {
        val executor = Executors.newSingleThreadExecutor()
        val seen = mutableListOf<Int>()
        // This constructor takes no failure handler. The list is synchronized because the executor
        // thread writes to it while the test thread reads it.
        val threaded = CoalescingWriteQueue<Int>(executor, { synchronized(seen) { seen += it } })
        (1..2_000).forEach(threaded::submit)
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(2_000, seen.last())
        // A list that equals its own sorted, distinct copy means the writes only moved forward and
        // none repeated, however many values were skipped.
        assertEquals(seen.sorted().distinct(), seen)
    }

    @Test
    fun aFailedWriteIsReportedAndLaterValuesStillLand() {
        queue.submit(-1)
        tasks.removeFirst().run()
        queue.submit(5)
        tasks.removeFirst().run()
        assertEquals(listOf(5), written)
        assertEquals("bad -1", failures.single().message)
    }

    @Test
    fun aRejectedDrainIsReportedAndTheNextSubmitStartsAgain() {
        var reject = true
        val rejecting = CoalescingWriteQueue<Int>(
            { if (reject) throw RejectedExecutionException("full") else tasks.add(it) },
            { written += it },
            { failures += it },
        )
        // The rejection reaches the caller and is also reported. Afterwards submit(2) schedules a
        // new drain, so the queue does not stay stuck waiting on a drain that never started.
        assertThrows(RejectedExecutionException::class.java) { rejecting.submit(1) }
        reject = false
        rejecting.submit(2)
        tasks.removeFirst().run()
        assertEquals(listOf(2), written)
        assertEquals("full", failures.single().message)
    }
}
