/*
 * Draws one radio-style row for each settings option in a lazy list and marks the option whose
 * value equals the current selection. Tapping a row passes that option's value to onSelect and
 * then sets the shared showOptions flag to false, which the owner of that state can use to close
 * the option list.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class SettingsChoiceItemContent(
  private val items: List<SettingsOption<*>>,
  private val selectedValue: Any?,
  private val onSelect: (Any?) -> Unit,
  private val showOptions: MutableState<Boolean>,
) {
  @Composable
  public fun LazyItemScope.Content(index: Int) {
    val option = items[index]
    // The values are compared with ==, so a null value matches a null selection, and several
    // options with equal values would all appear selected.
    val isSelected = option.value == selectedValue
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .selectable(
          selected = isSelected,
          onClick = {
            onSelect(option.value)
            showOptions.value = false
          },
          role = Role.RadioButton,
        )
        .heightIn(min = 56.dp)
        .padding(vertical = 12.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // onClick is null because the selectable Row handles clicks for the whole row, including the
      // radio button.
      RadioButton(selected = isSelected, onClick = null)
      Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        Text(text = option.title, style = MaterialTheme.typography.bodyLarge)
        // The subtitle text is omitted when subtitle is null and is capped at two lines with an
        // ellipsis.
        option.subtitle?.let { desc ->
          Text(
            text = desc,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
          )
        }
      }
    }
  }
}
