package com.nortavex.app.ui

/** A selectable settings value with its label and an optional description. */
internal data class SettingsOption<T>(
    val value: T,
    val label: String,
    val description: String? = null,
)
