package com.nortavex.app.ui

import androidx.compose.runtime.Composable

/** The full player's close icon: the white chevron of fullPlayerCloseIcon. */
@Composable
internal fun CloseIcon() {
    fullPlayerCloseIcon()
}
