/*
 * Immutable value holding an update's version code and name, its release notes, its URL and
 * whether it is required.
 */
package com.nortavex.app.update

data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val releaseNotes: String,
    val updateUrl: String,
    val required: Boolean
)
