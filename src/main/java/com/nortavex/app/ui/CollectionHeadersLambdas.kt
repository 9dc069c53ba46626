package com.nortavex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty row content.
internal val collectionHeaderEmptyRow: @Composable RowScope.() -> Unit = {}
