package com.nortavex.app.ui

import java.util.Locale

/**
 * "m:ss", or "h:mm:ss" from one hour up. Seconds round up, so a running countdown reads "0:01" in
 * its last second instead of "0:00"; negative values read "0:00".
 */
internal fun formatDuration(durationMs: Long): String {
    val totalSeconds = (durationMs.coerceAtLeast(0L) + 999L) / 1_000L
    val hours = totalSeconds / 3_600L
    val minutes = totalSeconds % 3_600L / 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0L) {
        String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }
}
