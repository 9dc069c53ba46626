package com.nortavex.app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * False while something above the screen (such as the full player) owns the back press, so the
 * screen's own back handlers stay off. On unless provided otherwise.
 */
val LocalNavigationBackEnabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }
