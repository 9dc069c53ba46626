/*
 * Packages twenty fixed values (a playlist, player state, two lists, a flag, a MutableState and
 * fourteen callbacks) as a one-argument function; invoke passes them in field order plus the
 * received scope to one NortaVexAppKt function.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.nortavex.app.data.MusicPlaylist
import com.nortavex.app.player.PlayerUiState

// Holds the captured values of a lazy list builder lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda176`(
    @JvmField val `f$0`: MusicPlaylist?,
    @JvmField val `f$1`: PlayerUiState?,
    @JvmField val `f$2`: List<*>?,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: List<*>?,
    @JvmField val `f$5`: MutableState<*>?,
    @JvmField val `f$6`: Function1<*, *>?,
    @JvmField val `f$7`: Function1<*, *>?,
    @JvmField val `f$8`: Function1<*, *>?,
    @JvmField val `f$9`: Function0<*>?,
    @JvmField val `f$10`: Function3<*, *, *, *>?,
    @JvmField val `f$11`: Function2<*, *, *>?,
    @JvmField val `f$12`: Function1<*, *>?,
    @JvmField val `f$13`: Function0<*>?,
    @JvmField val `f$14`: Function4<*, *, *, *, *>?,
    @JvmField val `f$15`: Function1<*, *>?,
    @JvmField val `f$16`: Function1<*, *>?,
    @JvmField val `f$17`: Function1<*, *>?,
    @JvmField val `f$18`: Function2<*, *, *>?,
    @JvmField val `f$19`: Function2<*, *, *>?
) : Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? {
        // Unlike the composable wrappers there are no trailing Int fields and no changed argument;
        // the scope is cast to LazyListScope?, so null passes while any other type throws
        // ClassCastException, and the target's result is returned unchanged.
        return NortaVexAppKt.`$r8$lambda$AXSGW4pElZowiC9oCapDsUdhHSU`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, scope as LazyListScope?)
    }
}
