/*
 * Enumerates seven named states; the enum itself defines no transition rules between them.
 */
package com.nortavex.app.player

enum class AutoDjPhase {
    Idle,
    Analyzing,
    Ready,
    Mixing,
    Restoring,
    Fallback,
    Paused
}
