/*
 * Shows the alert's message inside a rounded, elevated surface with fixed colors, followed by an
 * optional action button. The polite live region has accessibility services announce the message
 * when it appears or changes, without interrupting current speech.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A snackbar-like bubble with the alert's message and, when actionLabel is given, a button that
 * calls onAction. Whoever holds the alert state removes it after a few seconds.
 */
@Composable
fun TemporaryAlert(
    message: String,
    actionLabel: String?,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // widthIn comes before fillMaxWidth, so the bubble fills its container only up to 560 dp: 360
    // dp wide on a 360 dp screen, 560 dp on an 800 dp one.
    Surface(
        modifier = modifier
            .widthIn(max = 560.dp)
            .fillMaxWidth()
            .semantics { liveRegion = LiveRegionMode.Polite },
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFF1C2027),
        contentColor = Color(0xFFF3F5F8),
        shadowElevation = 8.dp,
    ) {
        // The end padding is smaller than the start padding because the TextButton brings its own
        // inner padding.
        Row(
            modifier = Modifier.padding(start = 18.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the message whatever width the button leaves, so a long message
            // wraps instead of pushing the button out.
            Text(
                text = message,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 10.dp),
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            // With a null label no button is drawn, and onAction can never be called.
            if (actionLabel != null) {
                TextButton(onClick = onAction) {
                    // Only this text takes its color from the theme; the surface keeps its fixed
                    // colors.
                    Text(
                        text = actionLabel,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
