/*
 * Packages eleven fixed values (a PlayerUiState, a list and nine callbacks) as a one-argument
 * function; invoke passes them in field order plus the received scope, cast to LazyListScope?, to
 * one NortaVexAppKt function.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.nortavex.app.player.PlayerUiState

// Holds the captured values of a lazy list builder lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda42`(
    @JvmField val `f$0`: PlayerUiState?,
    @JvmField val `f$1`: List<*>?,
    @JvmField val `f$2`: Function0<*>?,
    @JvmField val `f$3`: Function0<*>?,
    @JvmField val `f$4`: Function1<*, *>?,
    @JvmField val `f$5`: Function0<*>?,
    @JvmField val `f$6`: Function1<*, *>?,
    @JvmField val `f$7`: Function1<*, *>?,
    @JvmField val `f$8`: Function1<*, *>?,
    @JvmField val `f$9`: Function1<*, *>?,
    @JvmField val `f$10`: Function2<*, *, *>?
) : Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? {
        // No trailing Ints or changed argument here; a scope of another type throws
        // ClassCastException, and the result is returned unchanged.
        return NortaVexAppKt.`$r8$lambda$4DOz2uhcrXetW6mcM_am0ILkNcI`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, scope as LazyListScope?)
    }
}
