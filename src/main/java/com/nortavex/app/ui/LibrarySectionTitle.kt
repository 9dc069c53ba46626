/*
 * Lays out a section heading: a bold one-line title that takes the free width, followed by the
 * caller's trailing content, which is empty by default.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A section heading of the library lists, with trailing content (an action button) at its end.
 */
@Composable
fun LibrarySectionTitle(
    title: String,
    trailing: @Composable () -> Unit = {},
) {
    // End padding is 4 dp against 16 dp at the start, so trailing content sits close to the row's
    // end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) keeps room for trailing, so a long title is cut to one line with an ellipsis.
        // The heading semantics let screen readers move between sections.
        Text(
            title,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Placed after the title, so trailing always sits at the row's end, centered vertically
        // with it.
        trailing()
    }
}
