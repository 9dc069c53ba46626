/*
 * Holds low, mid and high gains in decibels, each defaulting to 0.
 */
package com.nortavex.app.player

data class MixEq(
    val lowDb: Float = 0f,
    val midDb: Float = 0f,
    val highDb: Float = 0f,
) {
    /**
     * Passes every band through coerceFiniteIn with -12, 6 and 0 as arguments and returns a new
     * MixEq.
     */
    fun sanitized(): MixEq = MixEq(
        lowDb = lowDb.coerceFiniteIn(-12f, 6f, 0f),
        midDb = midDb.coerceFiniteIn(-12f, 6f, 0f),
        highDb = highDb.coerceFiniteIn(-12f, 6f, 0f),
    )
}
