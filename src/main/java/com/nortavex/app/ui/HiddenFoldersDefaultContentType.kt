package com.nortavex.app.ui

// Content type used when none is given: every item has none.
object HiddenFoldersDefaultContentType : (Any?) -> Nothing? {
    /**
     * Always null, so no item gets a content type of its own.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
