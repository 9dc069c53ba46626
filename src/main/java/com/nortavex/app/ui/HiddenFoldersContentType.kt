package com.nortavex.app.ui

// Looks up the content type of the item at an index.
class HiddenFoldersContentType<T>(
    internal val contentType: (T) -> Any?,
    internal val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items; a null content type passes through unchanged.
        return contentType(items[index])
    }
}
