/*
 * Builds a search field item that shows searchQuery's value and writes each edit straight back
 * into that same state.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun SearchFieldItem(
    searchQuery: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    val value = searchQuery.value
    SearchField(value, { searchQuery.value = it })
}
