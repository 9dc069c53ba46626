/*
 * Shows a heading, the current percentage, a hint and a slider. The slider edits a local state
 * that is keyed on fontScale. A new fontScale from the caller resets that local value, while
 * dragging changes only the local value until the drag ends.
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
import kotlin.math.roundToInt

/**
 * The in-app text size, from 80 % to 140 % in steps of 10 %. The slider keeps its value locally
 * and reports it once, when the drag finishes, so the app's text does not resize on every move.
 */
@Composable
internal fun TextScaleSetting(
    fontScale: Float,
    onChange: (Float) -> Unit,
) {
    // Keyed on fontScale, so the local value is rebuilt from the caller's value whenever that
    // value changes.
    val scale = remember(fontScale) { mutableFloatStateOf(fontScale) }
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
            Text("Tamaño del texto", style = MaterialTheme.typography.bodyLarge)
            // The value is rounded so float error does not show: 1.1f × 100 gives about 110.00001,
            // which is shown as "110 %".
            Text(
                "${(scale.floatValue * 100).roundToInt()} %",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        Text(
            "Cambia el tamaño de las letras en toda la app.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // steps = 5 puts five stops between the ends, so there are seven positions 0.1 apart: 0.8,
        // 0.9 … 1.4. onChange fires when a drag or tap finishes.
        Slider(
            value = scale.floatValue,
            onValueChange = { scale.floatValue = it },
            onValueChangeFinished = { onChange(scale.floatValue) },
            valueRange = 0.8f..1.4f,
            steps = 5,
            modifier = Modifier.semantics { contentDescription = "Tamaño del texto" },
        )
    }
}
