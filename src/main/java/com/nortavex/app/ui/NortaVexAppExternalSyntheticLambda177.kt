/*
 * Packages twenty-three fixed values (a Modifier, player state, a Float, a String, a flag, fifteen
 * callbacks and three Ints) as a two-argument function; invoke passes them in field order, then
 * composer and changed, to one NortaVexAppKt function.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.nortavex.app.player.PlayerUiState

// Holds the captured values of a composable lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda177`(
    @JvmField val `f$0`: Modifier?,
    @JvmField val `f$1`: PlayerUiState?,
    @JvmField val `f$2`: Float,
    @JvmField val `f$3`: String?,
    @JvmField val `f$4`: Function1<*, *>?,
    @JvmField val `f$5`: Function0<*>?,
    @JvmField val `f$6`: Boolean,
    @JvmField val `f$7`: Function0<*>?,
    @JvmField val `f$8`: Function1<*, *>?,
    @JvmField val `f$9`: Function1<*, *>?,
    @JvmField val `f$10`: Function2<*, *, *>?,
    @JvmField val `f$11`: Function2<*, *, *>?,
    @JvmField val `f$12`: Function4<*, *, *, *, *>?,
    @JvmField val `f$13`: Function3<*, *, *, *>?,
    @JvmField val `f$14`: Function1<*, *>?,
    @JvmField val `f$15`: Function1<*, *>?,
    @JvmField val `f$16`: Function1<*, *>?,
    @JvmField val `f$17`: Function2<*, *, *>?,
    @JvmField val `f$18`: Function1<*, *>?,
    @JvmField val `f$19`: Function0<*>?,
    @JvmField val `f$20`: Int,
    @JvmField val `f$21`: Int,
    @JvmField val `f$22`: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The Boolean f6 sits between callbacks and the Float f2 between object fields, so edits
        // to the field list must keep the target's parameter order exactly; only f20 to f22 are
        // the trailing Ints placed just before composer and changed.
        return NortaVexAppKt.`$r8$lambda$1o10nal_PM_q6PfTTRVAE2Yx55o`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`, `f$21`, `f$22`, composer as Composer?, changed as Int?)
    }
}
