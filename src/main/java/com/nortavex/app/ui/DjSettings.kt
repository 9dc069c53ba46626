/*
 * Draws the DJ section of the settings screen as three rows split by dividers: a toggle, a
 * mix-mode choice and a duration slider. The toggle and the choice pass each selection straight to
 * their callbacks. The slider keeps its own float while the finger moves, and both the label and
 * the slider read that float. The whole number reaches onDjMixDurationChange only when the drag
 * ends. The float is seeded again whenever the caller passes a different djMixDurationSeconds.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.DjMixMode
import kotlin.math.roundToInt

/**
 * The DJ mode switch, the mix mode choice (DjMixMode.entries) and the mix length in whole seconds,
 * from 1 to 24 s. The length is reported once, when the drag finishes.
 */
@Composable
internal fun DjSettings(
    djModeEnabled: Boolean,
    djMixMode: DjMixMode,
    djMixDurationSeconds: Int,
    onDjModeChange: (Boolean) -> Unit,
    onDjMixModeChange: (DjMixMode) -> Unit,
    onDjMixDurationChange: (Int) -> Unit,
) {
    // The rows below do not read djModeEnabled, so the mix type and duration stay editable while
    // DJ mode is off.
    SettingsToggleRow(
        title = "Modo DJ",
        subtitle = "Mezcla el final de cada canción con el comienzo de la siguiente.",
        checked = djModeEnabled,
        onCheckedChange = onDjModeChange,
    )

    SettingsDivider()
    // Options follow the declaration order of DjMixMode.entries, and each mode shows its own label
    // as its title.
    SettingsChoiceRow(
        title = "Tipo de mezcla",
        selectedValue = djMixMode,
        options = DjMixMode.entries.map { mode ->
            SettingsOption(value = mode, title = mode.label)
        },
        onSelected = onDjMixModeChange,
    )

    SettingsDivider()
    // Keyed on djMixDurationSeconds, so a new value from the caller replaces the dragged one. If
    // the caller never sends one back, the slider keeps the dragged position.
    val seconds = remember(djMixDurationSeconds) {
        mutableFloatStateOf(djMixDurationSeconds.toFloat())
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("Duración de la transición", style = MaterialTheme.typography.bodyLarge)
            // Rounding keeps the label in whole seconds even if the float sits between stops, so
            // 7.6 reads "8 s".
            Text(
                "${seconds.floatValue.roundToInt()} s",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // The 22 inner steps plus both ends give 24 stops across 1..24, one per whole second, so
        // the value snaps to integers. roundToInt then only turns the float into an Int for the
        // callback.
        Slider(
            value = seconds.floatValue,
            onValueChange = { seconds.floatValue = it },
            onValueChangeFinished = { onDjMixDurationChange(seconds.floatValue.roundToInt()) },
            valueRange = 1f..24f,
            steps = 22,
            modifier = Modifier.semantics { contentDescription = "Duración de la transición" },
        )
    }
}
