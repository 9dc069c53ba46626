package com.nortavex.app.ui

import androidx.compose.runtime.Composer
import com.nortavex.app.player.PlayerUiState
import kotlinx.coroutines.flow.StateFlow

// Holds the captured values of a composable lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda153`(
    @JvmField val `f$0`: PlayerUiState?,
    @JvmField val `f$1`: StateFlow<*>?,
    @JvmField val `f$2`: Boolean,
    @JvmField val `f$3`: List<*>?,
    @JvmField val `f$4`: Function1<*, *>?,
    @JvmField val `f$5`: Function1<*, *>?,
    @JvmField val `f$6`: Function2<*, *, *>?,
    @JvmField val `f$7`: Function0<*>?,
    @JvmField val `f$8`: Function1<*, *>?,
    @JvmField val `f$9`: Function1<*, *>?,
    @JvmField val `f$10`: Function1<*, *>?,
    @JvmField val `f$11`: Function0<*>?,
    @JvmField val `f$12`: Function0<*>?,
    @JvmField val `f$13`: Function0<*>?,
    @JvmField val `f$14`: Function0<*>?,
    @JvmField val `f$15`: Function1<*, *>?,
    @JvmField val `f$16`: Function0<*>?,
    @JvmField val `f$17`: Function1<*, *>?,
    @JvmField val `f$18`: Function1<*, *>?,
    @JvmField val `f$19`: Function0<*>?,
    @JvmField val `f$20`: Int,
    @JvmField val `f$21`: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * The captured layout matches NortaVexAppKt$$ExternalSyntheticLambda143, but this class
     * forwards to a different function, so the two are not interchangeable.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Arguments follow field order, f$0 to f$21, then composer and changed. Wrongly typed
        // values throw ClassCastException at the casts, and null passes.
        return NortaVexAppKt.`$r8$lambda$qVk6urtJ39RmvIYsrHivQIZAeqg`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`, `f$21`, composer as Composer?, changed as Int?)
    }
}
