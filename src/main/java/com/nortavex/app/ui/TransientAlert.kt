/*
 * A short-lived message keyed by id, optionally with a labeled action.
 */
package com.nortavex.app.ui

data class TransientAlert(
    val id: Long,
    val message: String,
    val actionLabel: String? = null,
    val action: (() -> Unit)? = null,
)
