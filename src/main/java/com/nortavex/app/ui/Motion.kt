/*
 * Supplies the app's shared animation spec and a wrapper that fades and slides screen content in.
 * In high-performance mode both switch to an instant snap instead of animating.
 */
package com.nortavex.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
fun <T> nortaVexMotionSpec(durationMillis: Int = 180): FiniteAnimationSpec<T> = if (LocalHighPerformanceMode.current) {
    snap()
} else {
    tween(durationMillis, easing = FastOutSlowInEasing)
}

@Composable
fun ScreenEntrance(
    screenKey: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val highPerformance = LocalHighPerformanceMode.current
    // The key includes screenKey, so a new screen restarts from 0; in high-performance mode the
    // value starts at 1 and the animation does nothing.
    val animatable = remember(screenKey, highPerformance) { Animatable(if (highPerformance) 1f else 0f) }
    val motionSpec = nortaVexMotionSpec<Float>(220)
    LaunchedEffect(animatable) {
        animatable.animateTo(1f, motionSpec)
    }
    Box(
        modifier = modifier.graphicsLayer {
            // Alpha runs from 0.35 to 1 and the offset from 12dp to 0; at value 0.5, alpha is
            // 0.675 and the offset is 6dp.
            alpha = 0.35f + (0.65f * animatable.value)
            translationY = 12.dp.toPx() * (1f - animatable.value)
        },
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}
