/*
 * Seven named library destinations; their declaration order fixes each ordinal.
 */
package com.nortavex.app.ui

internal enum class LibraryDestination {
    Music,
    Browse,
    Search,
    Library,
    Favorites,
    Playlists,
    Settings,
}
