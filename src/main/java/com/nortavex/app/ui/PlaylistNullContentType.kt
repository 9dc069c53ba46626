/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.nortavex.app.ui

private object PlaylistNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
