package com.nortavex.app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * True when the high-performance setting is on: animations snap to their end and blur is skipped.
 * Off unless the app root provides it.
 */
val LocalHighPerformanceMode: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }
