/*
 * Shows a modal dialog offering a newer app version: it compares the installed version with the
 * offered one and can list release notes. AppUpdateDialog reads an AppUpdateInfo and passes button
 * taps to the caller's onUpdate and onDismiss callbacks. The private UpdateVersion helper draws
 * each labelled version column. The required flag controls every dismissal path: when it is set,
 * back press, outside taps and the dismiss button are all disabled, so only the update button
 * remains. Apart from the body's scroll position, the dialog keeps no state, and the caller
 * decides when to show or remove it.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.nortavex.app.BuildConfig
import com.nortavex.app.update.AppUpdateInfo

/**
 * Neither callback hides the dialog. It stays on screen as long as the caller keeps composing it,
 * so the caller must stop composing it after onUpdate or onDismiss.
 */
@Composable
fun AppUpdateDialog(
    updateInfo: AppUpdateInfo,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Notes are trimmed, and blank notes become null. For example, notes of only "  \n" give null,
    // so no "Novedades" heading appears above empty text.
    val releaseNotes = updateInfo.releaseNotes.trim().takeIf { it.isNotEmpty() }

    // Tonal elevation is 0 so the surface container color is not tinted by elevation, matching the
    // flat surface color used inside.
    AlertDialog(
        // A required update cannot be dismissed
        onDismissRequest = {
            if (!updateInfo.required) {
                // This check works alongside the DialogProperties below. Those properties stop
                // back press and outside taps from requesting dismissal, and this condition also
                // ignores any other dismiss request while the update is required.
                onDismiss()
            }
        },
        shape = RoundedCornerShape(24.dp),
        properties = DialogProperties(
            dismissOnBackPress = !updateInfo.required,
            dismissOnClickOutside = !updateInfo.required,
        ),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        icon = {
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(CircleShape)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                MaterialTheme.colorScheme.primary,
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.45f),
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative, so it has no content description and accessibility
                // services skip it. The white tint stands out against the primary gradient, which
                // fades from full to 45% alpha.
                Icon(
                    imageVector = Icons.Rounded.SystemUpdate,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(24.dp)
                )
            }
        },
        title = {
            Text(
                text = "Actualización disponible",
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp,
                lineHeight = 23.sp,
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 280.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // A faint primary fill at 6% alpha and a border at 12% alpha frame the old-to-new
                // version comparison as one block.
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.06f),
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                    )
                ) {
                    // Both version columns have weight 1f, so they split equally the width left
                    // after the 18dp arrow and the two 12dp gaps.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The installed version comes from BuildConfig at build time, not from
                        // updateInfo. No comparison happens here, so the dialog shows whatever
                        // versionName it is given, even if it equals this one.
                        UpdateVersion(
                            label = "Versión instalada",
                            value = BuildConfig.VERSION_NAME,
                            accent = false,
                            modifier = Modifier.weight(1f),
                        )
                        Icon(
                            imageVector = Icons.Rounded.ArrowForward,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(18.dp),
                        )
                        UpdateVersion(
                            label = "Nueva versión",
                            value = updateInfo.versionName,
                            accent = true,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }

                // The required notice appears only for mandatory updates, the same case in which
                // the dismiss button is removed.
                if (updateInfo.required) {
                    Text(
                        text = "Esta actualización es necesaria para continuar.",
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }

                // Release notes are the only content of unbounded length. The body is capped at
                // 280dp and scrolls vertically, so long notes scroll inside it instead of pushing
                // the buttons off screen.
                releaseNotes?.let {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            text = "Novedades",
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        Text(
                            text = it,
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onUpdate,
                shape = RoundedCornerShape(12.dp),
            ) {
                Text(text = "Ir a descargar", fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = if (updateInfo.required) null else {
            {
                // This slot exists only when updateInfo.required is false. For a required update
                // it is null, so no dismiss button is drawn at all, not even a disabled one.
                TextButton(onClick = onDismiss) {
                    Text(text = "Ahora no")
                }
            }
        }
    )
}

/**
 * Draws a small label above a bold value. With accent true the value uses the primary color (the
 * new version); otherwise it uses onSurface. The modifier has no default because it carries the
 * weight from the caller's Row.
 */
@Composable
private fun UpdateVersion(
    label: String,
    value: String,
    accent: Boolean,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Text(
            text = label,
            fontSize = 11.sp,
            lineHeight = 14.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A long version string wraps to at most two lines and then ends with an ellipsis, so it
        // cannot grow the comparison row without limit.
        Text(
            text = value,
            fontSize = 15.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.Bold,
            color = if (accent) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
