/*
 * Builds a lazy-list item for empty search results; it reads searchQuery.value inside the lambda,
 * so it shows the current query.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun EmptySearchResultsItem(
    searchQuery: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    EmptySearchResults(searchQuery.value)
}
