package com.nortavex.app.ui

/**
 * Returns the list key for the item at [index]
 */
internal class ItemKeySelector(
  private val key: (item: SettingsOption<*>) -> Any,
  private val items: List<SettingsOption<*>>,
) : Function1<Int, Any> {
  /**
   * Keys must be unique across the list; Compose rejects duplicate keys.
   */
  public override fun invoke(index: Int) = key(items[index])
}
