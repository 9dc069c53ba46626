/*
 * Three collection filters, each with a fixed display label.
 */
package com.nortavex.app.ui

enum class LibraryCollectionFilter(val label: String) {
    Playlists("Playlists"), Albums("Álbumes"), Artists("Artistas")
}
