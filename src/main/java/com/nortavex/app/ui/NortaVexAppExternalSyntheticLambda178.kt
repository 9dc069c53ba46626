/*
 * Packages seventy-five fixed values for one composable call: player state and a StateFlow, seven
 * flags, a WebPanelServerState, PlaybackMode, SortMode, DjMixMode and AutoDjSettings values, two
 * Strings, a Float, eight Ints and many callbacks. Invoke passes all seventy-five in field order,
 * followed by composer and changed, to one NortaVexAppKt function and returns its result. Nothing
 * is checked or transformed on the way, so any null or value stored at construction reaches the
 * target as is, and since every field is a val it cannot change after construction.
 */
package com.nortavex.app.ui

import androidx.compose.runtime.Composer
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.DjMixMode
import com.nortavex.app.player.PlaybackMode
import com.nortavex.app.player.PlayerUiState
import com.nortavex.app.player.SortMode
import com.nortavex.app.player.WebPanelServerState
import kotlinx.coroutines.flow.StateFlow

// Holds the captured values of a composable lambda and forwards them to NortaVexAppKt.
public final class `NortaVexAppKt$$ExternalSyntheticLambda178`(
    @JvmField val `f$0`: PlayerUiState?,
    @JvmField val `f$1`: StateFlow<*>?,
    @JvmField val `f$2`: Boolean,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: Boolean,
    @JvmField val `f$5`: Boolean,
    @JvmField val `f$6`: WebPanelServerState?,
    @JvmField val `f$7`: Function0<*>?,
    @JvmField val `f$8`: Function0<*>?,
    @JvmField val `f$9`: Function0<*>?,
    @JvmField val `f$10`: Function1<*, *>?,
    @JvmField val `f$11`: Function0<*>?,
    @JvmField val `f$12`: Function4<*, *, *, *, *>?,
    @JvmField val `f$13`: Function3<*, *, *, *>?,
    @JvmField val `f$14`: Function1<*, *>?,
    @JvmField val `f$15`: Function1<*, *>?,
    @JvmField val `f$16`: Function2<*, *, *>?,
    @JvmField val `f$17`: Function0<*>?,
    @JvmField val `f$18`: Function1<*, *>?,
    @JvmField val `f$19`: Function1<*, *>?,
    @JvmField val `f$20`: Function0<*>?,
    @JvmField val `f$21`: Function0<*>?,
    @JvmField val `f$22`: Function1<*, *>?,
    @JvmField val `f$23`: Function0<*>?,
    @JvmField val `f$24`: Function1<*, *>?,
    @JvmField val `f$25`: Function1<*, *>?,
    @JvmField val `f$26`: Function1<*, *>?,
    @JvmField val `f$27`: Function1<*, *>?,
    @JvmField val `f$28`: Function1<*, *>?,
    @JvmField val `f$29`: Function2<*, *, *>?,
    @JvmField val `f$30`: Function2<*, *, *>?,
    @JvmField val `f$31`: Function2<*, *, *>?,
    @JvmField val `f$32`: Function0<*>?,
    @JvmField val `f$33`: Function0<*>?,
    @JvmField val `f$34`: Function0<*>?,
    @JvmField val `f$35`: Function1<*, *>?,
    @JvmField val `f$36`: Function1<*, *>?,
    @JvmField val `f$37`: Function1<*, *>?,
    @JvmField val `f$38`: Function1<*, *>?,
    @JvmField val `f$39`: Boolean,
    @JvmField val `f$40`: String?,
    @JvmField val `f$41`: PlaybackMode?,
    @JvmField val `f$42`: SortMode?,
    @JvmField val `f$43`: Float,
    @JvmField val `f$44`: Boolean,
    @JvmField val `f$45`: DjMixMode?,
    @JvmField val `f$46`: Int,
    @JvmField val `f$47`: AutoDjSettings?,
    @JvmField val `f$48`: Function1<*, *>?,
    @JvmField val `f$49`: Function1<*, *>?,
    @JvmField val `f$50`: Function1<*, *>?,
    @JvmField val `f$51`: Function1<*, *>?,
    @JvmField val `f$52`: Function1<*, *>?,
    @JvmField val `f$53`: Function1<*, *>?,
    @JvmField val `f$54`: Function2<*, *, *>?,
    @JvmField val `f$55`: Function1<*, *>?,
    @JvmField val `f$56`: Function1<*, *>?,
    @JvmField val `f$57`: Function1<*, *>?,
    @JvmField val `f$58`: Function1<*, *>?,
    @JvmField val `f$59`: Function0<*>?,
    @JvmField val `f$60`: Function0<*>?,
    @JvmField val `f$61`: Function0<*>?,
    @JvmField val `f$62`: Function0<*>?,
    @JvmField val `f$63`: Function0<*>?,
    @JvmField val `f$64`: Boolean,
    @JvmField val `f$65`: String?,
    @JvmField val `f$66`: Function0<*>?,
    @JvmField val `f$67`: Function0<*>?,
    @JvmField val `f$68`: Int,
    @JvmField val `f$69`: Int,
    @JvmField val `f$70`: Int,
    @JvmField val `f$71`: Int,
    @JvmField val `f$72`: Int,
    @JvmField val `f$73`: Int,
    @JvmField val `f$74`: Int
) : Function2<Any?, Any?, Any?> {
    // Parameter order is the only link between fields and the target's parameters: with dozens of
    // Function0 and Function1 fields of identical type, moving, inserting or dropping one still
    // compiles but shifts every later callback onto the wrong parameter, so the constructor, this
    // call and the target must change together.
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // f46 is an Int in the middle of the settings group, next to the DjMixMode and
        // AutoDjSettings values, while f68 to f74 are the seven trailing Ints passed just before
        // composer and changed; composer is cast to Composer? and changed to Int?, so null passes
        // and any other type throws ClassCastException.
        return NortaVexAppKt.`$r8$lambda$g9DgdhZkws_p2_imd__oDTlZq50`(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`, `f$21`, `f$22`, `f$23`, `f$24`, `f$25`, `f$26`, `f$27`, `f$28`, `f$29`, `f$30`, `f$31`, `f$32`, `f$33`, `f$34`, `f$35`, `f$36`, `f$37`, `f$38`, `f$39`, `f$40`, `f$41`, `f$42`, `f$43`, `f$44`, `f$45`, `f$46`, `f$47`, `f$48`, `f$49`, `f$50`, `f$51`, `f$52`, `f$53`, `f$54`, `f$55`, `f$56`, `f$57`, `f$58`, `f$59`, `f$60`, `f$61`, `f$62`, `f$63`, `f$64`, `f$65`, `f$66`, `f$67`, `f$68`, `f$69`, `f$70`, `f$71`, `f$72`, `f$73`, `f$74`, composer as Composer?, changed as Int?)
    }
}
