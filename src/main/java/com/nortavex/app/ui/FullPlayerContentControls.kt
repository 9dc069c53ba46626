/*
 * Stacks four composable slots in a full-width column in a fixed order: metadata, timeline,
 * transport, auxiliary. Each neighbouring pair has its own gap, so the spacing can be tuned per
 * pair without the slots knowing about one another.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class FullPlayerContentControls(
    private val metadata: @Composable () -> Unit,
    private val timelineGap: Dp,
    private val timeline: @Composable () -> Unit,
    private val transportGap: Dp,
    private val transport: @Composable () -> Unit,
    private val auxiliaryGap: Dp,
    private val auxiliary: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            metadata()
            // A gap of 0.dp still adds a Spacer, but it takes no height.
            Spacer(Modifier.height(timelineGap))
            timeline()
            Spacer(Modifier.height(transportGap))
            transport()
            Spacer(Modifier.height(auxiliaryGap))
            auxiliary()
        }
    }
}
