/*
 * Library view modes, each with its Spanish display label.
 */
package com.nortavex.app.ui

enum class MusicLibraryView(val label: String) {
    Songs("Canciones"),
    Artists("Artistas"),
    Albums("Álbumes"),
}
