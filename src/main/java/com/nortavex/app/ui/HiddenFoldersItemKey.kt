package com.nortavex.app.ui

// Looks up the key of the item at an index.
class HiddenFoldersItemKey<T>(
    internal val key: (T) -> Any,
    internal val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException when index is outside items.
        return key(items[index])
    }
}
