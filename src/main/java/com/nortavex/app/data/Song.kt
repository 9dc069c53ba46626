package com.nortavex.app.data

/**
 * One audio file of the device's library. uri is what the player opens (a content:// or file://
 * Uri as text); artworkUri is null when the album has no art.
 */
data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val dateAddedSeconds: Long,
    val folderPath: String,
    val folderName: String?,
    val uri: String,
    val artworkUri: String? = null,
    val sizeBytes: Long = 0L,
)
