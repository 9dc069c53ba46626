package com.nortavex.app.ui

import androidx.compose.runtime.Composer
import com.nortavex.app.data.Song

// Holds the captured values of a composable lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda35`(
    @JvmField val `f$0`: Song?,
    @JvmField val `f$1`: Boolean,
    @JvmField val `f$2`: Boolean,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: List<*>?,
    @JvmField val `f$5`: List<*>?,
    @JvmField val `f$6`: Function0<*>?,
    @JvmField val `f$7`: Function0<*>?,
    @JvmField val `f$8`: Function0<*>?,
    @JvmField val `f$9`: Function0<*>?,
    @JvmField val `f$10`: Function1<*, *>?,
    @JvmField val `f$11`: Function0<*>?,
    @JvmField val `f$12`: Int,
    @JvmField val `f$13`: Int,
    @JvmField val `f$14`: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * This class mirrors NortaVexAppKt$$ExternalSyntheticLambda100 but has a third trailing Int,
     * f$14, so its target takes one more argument before composer and changed.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Non-Composer or non-Int arguments throw ClassCastException at the casts, and null is
        // forwarded.
        return NortaVexAppKt.`$r8$lambda$LfLEWn458hGkKMxIcYSTDlQUW8k`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, composer as Composer?, changed as Int?)
    }
}
