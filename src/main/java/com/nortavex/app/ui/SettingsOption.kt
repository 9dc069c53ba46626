package com.nortavex.app.ui

/** A selectable settings value with its label and an optional description. */
internal data class SettingsOption<out T>(
    val value: T,
    val title: String,
    val subtitle: String? = null,
)
