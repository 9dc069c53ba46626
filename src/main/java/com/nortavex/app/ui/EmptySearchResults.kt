/*
 * Draws a centred, stateless message with no actions for a search that found nothing: a search
 * icon, a heading and a sentence that quotes the query.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shown when a search finds no album, artist or song. The query is quoted as typed.
 */
@Composable
fun EmptySearchResults(query: String) {
    // The wide padding keeps the message away from the screen edges, and the 8 dp spacing
    // separates the icon and the two texts evenly.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp, vertical = 36.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The null description marks the icon as decorative, so screen readers announce only the
        // two texts.
        Icon(
            imageVector = MusicIcons.Search,
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            "Sin resultados",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The query is inserted unchanged with no line limit. A long query wraps, and an empty one
        // shows as an empty pair of quotes.
        Text(
            "No encontramos canciones, artistas ni álbumes para \"$query\".",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
