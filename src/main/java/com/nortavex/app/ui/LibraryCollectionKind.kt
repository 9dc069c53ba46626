/*
 * Kinds of library collection, each with space-separated search keywords.
 */
package com.nortavex.app.ui

internal enum class LibraryCollectionKind(
    val searchLabel: String,
) {
    Favorites("playlist favoritos favoritas"),
    Playlist("playlist"),
    Album("álbum álbumes"),
    Artist("artista artistas"),
}
