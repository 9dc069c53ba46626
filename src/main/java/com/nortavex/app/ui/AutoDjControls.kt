/*
 * Compose UI for an Auto DJ feature: an editor for AutoDjSettings, a small chip, and a panel that
 * renders one AutoDjStatus snapshot. The editor keeps no settings of its own; every control builds
 * a copy of the sanitized settings and hands it to onSettingsChange, so a selection only changes
 * on screen once the caller passes the new settings back in. The panel first turns nullable or
 * non-finite status numbers into display defaults, then formats them with AutoDjTempo and
 * formatAutoDjSpeed. Both the chip and the panel read the displayLabel extension to get phase
 * text.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nortavex.app.player.AutoDjEffect
import com.nortavex.app.player.AutoDjPhase
import com.nortavex.app.player.AutoDjSettings
import com.nortavex.app.player.AutoDjStatus
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Stateless settings editor with four groups: beat-length buttons, a BPM sync switch, effect
 * buttons with a description, and an intensity slider shown only when an effect other than None is
 * chosen. Each change is reported as one complete AutoDjSettings copy.
 */
@Composable
fun AutoDjSettingsControls(
    settings: AutoDjSettings,
    enabled: Boolean,
    onSettingsChange: (AutoDjSettings) -> Unit,
) {
    // Every selected check and every copy sent to onSettingsChange starts from this value, not
    // from settings. Changing one field therefore also passes on the other fields in their
    // sanitized form.
    val safeSettings = settings.sanitized()
    // Local slider value; only committed to the settings when dragging finishes.
    val intensity = remember(safeSettings.intensity) {
        // The key is the committed intensity, so this state is rebuilt whenever the caller
        // supplies a different intensity, which throws away any uncommitted drag value. While the
        // key stays the same, the dragged value survives recomposition.
        mutableFloatStateOf(safeSettings.intensity)
    }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = "Duración de la mezcla",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Selection uses plain equality, so if the sanitized beat count is anything other than
            // 8, 16 or 32, none of the three buttons shows as selected.
            listOf(8, 16, 32).forEach { beats ->
                AutoDjOptionButton(
                    label = "$beats pulsos",
                    selected = safeSettings.beats == beats,
                    enabled = enabled,
                    modifier = Modifier.weight(1f),
                    onClick = { onSettingsChange(safeSettings.copy(beats = beats)) },
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = "Sincronizar BPM",
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = "Ajusta el tempo de la siguiente canción sin cambiar su tono.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // This is a controlled switch: checked comes from the settings. A tap only sends the
            // request, and the thumb moves once the updated settings come back.
            Switch(
                checked = safeSettings.syncEnabled,
                onCheckedChange = {
                    onSettingsChange(safeSettings.copy(syncEnabled = it))
                },
                enabled = enabled,
            )
        }

        Text(
            text = "Efecto de transición",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // chunked(2) puts two effects on each row. The exhaustive when below has no else, so the
        // enum has exactly four entries, which gives two rows of two buttons, each at half width
        // through weight(1f).
        AutoDjEffect.entries.chunked(2).forEach { effects ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                effects.forEach { effect ->
                    AutoDjOptionButton(
                        label = effect.label,
                        selected = safeSettings.effect == effect,
                        enabled = enabled,
                        modifier = Modifier.weight(1f),
                        onClick = { onSettingsChange(safeSettings.copy(effect = effect)) },
                    )
                }
            }
        }

        // This when has no else branch, so adding an AutoDjEffect entry will not compile until a
        // description is added here.
        val effectDescription = when (safeSettings.effect) {
            AutoDjEffect.None -> "Cruza los volúmenes de las dos canciones de forma suave."
            AutoDjEffect.BassSwap -> "Intercambia los graves para que los bajos se mezclen con claridad."
            AutoDjEffect.FilterSweep -> "Aplica un filtro gradual durante la transición."
            AutoDjEffect.EchoOut -> "Desvanece la canción saliente con un eco breve."
        }
        Text(
            text = effectDescription,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // With None the slider is hidden, but intensity keeps its value and is still carried in
        // every copy sent by the other controls.
        if (safeSettings.effect != AutoDjEffect.None) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = "Intensidad",
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // For example, 0.375 becomes 37.5, roundToInt gives 38, and the text reads "38
                    // %". The Slider's default range of 0 to 1 keeps this between 0 and 100 while
                    // dragging.
                    Text(
                        text = "${(intensity.floatValue * 100).roundToInt()} %",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                // onValueChange only updates the local state, so the caller hears one change per
                // drag, sent from onValueChangeFinished, instead of one change per movement.
                Slider(
                    value = intensity.floatValue,
                    onValueChange = { intensity.floatValue = it },
                    onValueChangeFinished = {
                        onSettingsChange(
                            safeSettings.copy(intensity = intensity.floatValue),
                        )
                    },
                    enabled = enabled,
                    modifier = Modifier.semantics {
                        contentDescription = "Intensidad del efecto"
                    },
                )
            }
        }

        Text(
            text = "Si no se puede reconocer el ritmo, la mezcla continúa de forma suave.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Option button that shows the selected choice in two ways: a 12% primary tint in place of a
 * transparent container, and the semantics selected flag for accessibility services.
 */
@Composable
private fun AutoDjOptionButton(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The semantics are chained onto the caller's modifier, so the weight passed in from the Row
    // scope still applies.
    val itemModifier = modifier.semantics {
        this.selected = selected
    }
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = itemModifier,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (selected) {
                MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
            } else {
                Color.Transparent
            },
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
    ) { Text(label) }
}

/**
 * Compact badge whose visible text is always "Auto DJ". The current phase is given only as a
 * stateDescription, so it is read out by accessibility services but not drawn.
 */
@Composable
fun AutoDjStatusChip(status: AutoDjStatus) {
    val containerColor = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.14f)
    Surface(
        color = containerColor,
        shape = RoundedCornerShape(24.dp),
        modifier = Modifier.semantics {
            stateDescription = status.phase.displayLabel
        },
    ) {
        Text(
            text = "Auto DJ",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Status card with the phase, current and next tempo, the next title, a speed summary, progress
 * for the active phases, and an optional message. The default colors come from the theme and can
 * be overridden by the caller.
 */
@Composable
fun AutoDjStatusPanel(
    status: AutoDjStatus,
    syncEnabled: Boolean,
    accent: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    mutedColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    surfaceColor: Color = MaterialTheme.colorScheme.surface,
) {
    // A null, NaN, infinite, zero or negative speed falls back to 1f. For example, null is shown
    // as 1.00× in a locale that uses a dot as decimal separator.
    val incomingSpeed = status.incomingSpeed
        ?.takeIf { it.isFinite() && it > 0f }
        ?: 1f
    // Clamped for both the bar and the percentage: 1.4 becomes 1f, -0.2 becomes 0f, and NaN or
    // null becomes 0f.
    val progress = status.progress
        ?.takeIf { it.isFinite() }
        ?.coerceIn(0f, 1f)
        ?: 0f
    // A next id equal to the current id counts as no next track, which hides both the "Siguiente"
    // tempo and the next title.
    val hasNextTrack = status.nextMediaId != null &&
        status.nextMediaId != status.currentMediaId

    Surface(
        color = surfaceColor,
        shape = RoundedCornerShape(20.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "Auto DJ · ${status.phase.displayLabel}",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = accent,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // With weight(1f), this column takes the full row width when it is alone and half
                // the width when the next tempo is shown.
                AutoDjTempo(
                    label = "Actual",
                    bpm = status.currentBpm,
                    contentColor = contentColor,
                    mutedColor = mutedColor,
                    modifier = Modifier.weight(1f),
                )
                if (hasNextTrack) {
                    AutoDjTempo(
                        label = "Siguiente",
                        bpm = status.nextBpm,
                        contentColor = contentColor,
                        mutedColor = mutedColor,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // A non-blank title is still dropped when hasNextTrack is false.
            val nextTitle = status.nextTitle?.takeIf { hasNextTrack && it.isNotBlank() }
            if (nextTitle != null) {
                Text(
                    text = "Sigue: $nextTitle",
                    style = MaterialTheme.typography.bodySmall,
                    color = contentColor,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The branch order decides the text. Ready, Restoring and Fallback are checked first;
            // after those, synchronized wins over sync being off, and both win over Mixing. For
            // example, Mixing with synchronized true shows "Ritmos sincronizados", and Mixing with
            // sync off and not synchronized shows "Sincronía desactivada". Idle, Analyzing and
            // Paused with sync on and not synchronized end in "Tempo original".
            Text(
                text = when {
                    status.phase == AutoDjPhase.Ready -> {
                        // Only the Ready branch passes planned = true, because the speed has not
                        // been applied yet.
                        val syncMessage = when {
                            status.synchronized -> "Sincronía preparada"
                            !syncEnabled -> "Sincronía desactivada"
                            else -> "Mezcla preparada"
                        }
                        "$syncMessage · ${formatAutoDjSpeed(incomingSpeed, planned = true)}"
                    }
                    status.phase == AutoDjPhase.Restoring -> {
                        "Volviendo al tempo original · ${formatAutoDjSpeed(incomingSpeed)}"
                    }
                    status.phase == AutoDjPhase.Fallback -> {
                        "La reproducción continúa sin mezcla."
                    }
                    status.synchronized -> {
                        "Ritmos sincronizados · ${formatAutoDjSpeed(incomingSpeed)}"
                    }
                    !syncEnabled -> {
                        "Sincronía desactivada · ${formatAutoDjSpeed(incomingSpeed)}"
                    }
                    status.phase == AutoDjPhase.Mixing -> {
                        "Mezcla en curso · ${formatAutoDjSpeed(incomingSpeed)}"
                    }
                    else -> "Tempo original · ${formatAutoDjSpeed(incomingSpeed)}"
                },
                style = MaterialTheme.typography.bodySmall,
                color = mutedColor,
            )
            // Analyzing shows an indeterminate bar, Mixing and Restoring show a determinate bar
            // driven by the clamped progress, and every other phase shows no bar.
            when (status.phase) {
                AutoDjPhase.Analyzing -> {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = accent,
                    )
                }
                AutoDjPhase.Mixing, AutoDjPhase.Restoring -> {
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = accent,
                        trackColor = accent.copy(alpha = 0.15f),
                    )
                    // For example, progress 0.456 becomes 45.6, which rounds to "46 %". The label
                    // depends on whether the bar tracks the tempo restore or the transition.
                    Text(
                        text = if (status.phase == AutoDjPhase.Restoring) {
                            "Ajuste de tempo: ${(progress * 100).roundToInt()} %"
                        } else {
                            "Transición: ${(progress * 100).roundToInt()} %"
                        },
                        style = MaterialTheme.typography.labelSmall,
                        color = mutedColor,
                    )
                }
                else -> Unit
            }
            // A null or blank message adds no Text, so the card has no empty line at the end.
            status.message
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = mutedColor,
                    )
                }
        }
    }
}

/**
 * One labeled tempo column. Only a finite, positive BPM is shown as a number; anything else shows
 * the placeholder text.
 */
@Composable
private fun AutoDjTempo(
    label: String,
    bpm: Float?,
    contentColor: Color,
    mutedColor: Color,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = mutedColor,
        )
        // One decimal place in the default locale: 127.96 is shown as "128.0 BPM", or "128,0 BPM"
        // in a locale that uses a comma as decimal separator.
        Text(
            text = bpm
                ?.takeIf { it.isFinite() && it > 0f }
                ?.let { "%.1f BPM".format(Locale.getDefault(), it) }
                ?: "BPM por detectar",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = contentColor,
        )
    }
}

/**
 * Formats a speed factor to two decimals in the default locale, so 1.0349 becomes "Velocidad
 * 1.03×". planned switches the prefix to "Velocidad prevista".
 */
private fun formatAutoDjSpeed(speed: Float, planned: Boolean = false): String {
    val prefix = if (planned) "Velocidad prevista" else "Velocidad"
    return "$prefix ${"%.2f".format(Locale.getDefault(), speed)}×"
}

/**
 * Phase text shared by the chip's stateDescription and the panel title. The when has no else, so a
 * new AutoDjPhase entry will not compile until it is given a label here.
 */
internal val AutoDjPhase.displayLabel: String
    get() = when (this) {
        AutoDjPhase.Idle -> "En espera"
        AutoDjPhase.Analyzing -> "Analizando ritmo"
        AutoDjPhase.Ready -> "Mezcla lista"
        AutoDjPhase.Mixing -> "Mezclando"
        AutoDjPhase.Restoring -> "Recuperando tempo"
        AutoDjPhase.Fallback -> "Sin mezcla"
        AutoDjPhase.Paused -> "En pausa"
    }
