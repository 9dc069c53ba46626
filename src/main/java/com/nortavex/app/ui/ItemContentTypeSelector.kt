/*
 * Adapts per-option key and content-type lambdas to the index-based lambdas that
 * LazyListScope.items expects, so a settings option list can be emitted as lazy rows that receive
 * only their index.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

/**
 * Returns a content type key for the item at [index]
 */
internal class ItemContentTypeSelector(
  private val contentType: (item: SettingsOption<*>) -> Any?,
  private val items: List<SettingsOption<*>>,
) : Function1<Int, Any?> {
  /**
   * The index must lie within items; an out-of-range index throws from the list lookup.
   */
  public override fun invoke(index: Int) = contentType(items[index])
}

internal fun LazyListScope.menuItems(
  key: (item: SettingsOption<*>) -> Any,
  items: List<SettingsOption<*>>,
  contentType: (item: SettingsOption<*>) -> Any? = DefaultItemContentType,
  content: @Composable LazyItemScope.(index: Int) -> Unit,
): Unit = this.items(
    count = items.size,
    key = ItemKeySelector(key, items),
    contentType = ItemContentTypeSelector(contentType, items),
  ) { itemIndex ->
    content(itemIndex)
  }
