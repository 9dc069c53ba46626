/*
 * Holds one library folder's path, display name and song count.
 */
package com.nortavex.app.data

data class MusicFolder(
    val path: String,
    val name: String,
    val songCount: Int,
)
