package com.nortavex.app.ui

/**
 * Default content type for list items: none.
 */
internal object DefaultItemContentType : (Any?) -> Any? {
  /**
   * Returning null puts every item in the same content type.
   */
  public override fun invoke(item: Any?) = null
}
