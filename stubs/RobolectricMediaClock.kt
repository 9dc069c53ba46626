// Stand-in for the device's clock as Media3 sees it: an ExoPlayer Clock that follows Robolectric's fake time.
package com.nortavex.stubs

import androidx.media3.common.util.SystemClock

/**
 * Media3's default clock reads the real System.nanoTime() (androidx is not instrumented), so
 * playback would follow wall time while its handlers follow Robolectric's looper time. Pass this
 * with ExoPlayer.Builder.setClock so both follow android.os.SystemClock.
 */
class RobolectricMediaClock : SystemClock() {
    override fun currentTimeMillis(): Long = EPOCH_MS + android.os.SystemClock.elapsedRealtime()

    override fun elapsedRealtime(): Long = android.os.SystemClock.elapsedRealtime()

    override fun uptimeMillis(): Long = android.os.SystemClock.uptimeMillis()

    override fun nanoTime(): Long = android.os.SystemClock.elapsedRealtimeNanos()

    private companion object {
        /** 2025-01-01T00:00:00Z, the wall time at fake boot. */
        const val EPOCH_MS = 1_735_689_600_000L
    }
}
