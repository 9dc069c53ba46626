/*
 * Renders an appearance settings group with a text-scale control, a divider and a high-performance
 * toggle, built from the constructor values.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AppearanceSettingsItem(
  private val fontScale: Float,
  private val onFontScaleChange: (Float) -> Unit,
  private val highPerformanceMode: Boolean,
  private val onHighPerformanceModeChange: (Boolean) -> Unit,
) {
  @Composable
  public fun LazyItemScope.Content() {
    SettingsGroup(title = "Apariencia") {
      TextScaleSetting(
        fontScale = fontScale,
        onChange = onFontScaleChange,
      )
      SettingsDivider()
      // The toggle shows the passed flag and only reports changes through its callback, so the
      // caller must pass the new flag back in.
      SettingsToggleRow(
        title = "Alto rendimiento",
        subtitle = "Interfaz ligera, sin degradados ni car\u00e1tulas.",
        checked = highPerformanceMode,
        onCheckedChange = onHighPerformanceModeChange,
      )
    }
  }
}
