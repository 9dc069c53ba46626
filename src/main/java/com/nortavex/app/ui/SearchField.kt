/*
 * Renders a stateless search input whose text is held by the caller: the field shows only what
 * value holds, so the caller must store every string passed to onValueChange or typing will appear
 * to do nothing. Typing and the clear button both report through that one callback, so the caller
 * sees a clear as an ordinary edit to an empty string. The IME search key only ends editing and
 * submits nothing.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * The search screen's one-line query field. Every edit goes to onValueChange; the clear button
 * passes an empty query, and the keyboard's search action only hides the keyboard, since results
 * already follow the text.
 */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
) {
    // Both are read from composition locals during composition, so the onSearch lambda below
    // captures the instances for this field's place in the tree.
    val focusManager = LocalFocusManager.current
    // This can be null when no software keyboard controller is available, hence the safe call in
    // onSearch.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The same container color is used focused and unfocused, as in the library's search field.
    val containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
    // All three indicator colors are transparent, so no underline appears in any state and only
    // the rounded 8.dp shape with its container color marks the field's bounds.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        textStyle = MaterialTheme.typography.bodyLarge,
        placeholder = { Text("Canciones, artistas o álbumes") },
        leadingIcon = { Icon(MusicIcons.Search, contentDescription = null) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // The button exists only while value is non-empty; a click hands "" to the caller,
                // and once the caller stores it the button disappears on the next composition.
                IconButton(onClick = { onValueChange("") }) {
                    // This icon has an accessibility label, while the leading search icon has a
                    // null description because it is decorative.
                    Icon(MusicIcons.Close, contentDescription = "Borrar búsqueda")
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                focusManager.clearFocus()
                keyboardController?.hide()
            },
        ),
        singleLine = true,
        shape = RoundedCornerShape(8.dp),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
        ),
    )
}
