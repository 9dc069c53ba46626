/*
 * Wraps a list in Material 3 pull-to-refresh, with the app's surface and primary colors on the
 * indicator. Whether it shows as refreshing depends only on the caller's isLoading, not on the
 * pull itself.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Pulling down the list calls onRefresh; the indicator stays while isLoading. content gets the
 * modifier its scrolling list must use so it fills the refresh area.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryPullToRefresh(
    isLoading: Boolean,
    onRefresh: () -> Unit,
    content: @Composable (Modifier) -> Unit,
) {
    // One state object goes to both the box and the custom indicator, so the indicator follows the
    // pull distance the box tracks.
    val state = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isLoading,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = state,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = isLoading,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = MaterialTheme.colorScheme.surface,
                color = MaterialTheme.colorScheme.primary,
            )
        },
    ) {
        // The box fills its parent, and this modifier makes the list fill the box as well.
        content(Modifier.fillMaxSize())
    }
}
