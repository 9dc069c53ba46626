/*
 * A dialog with a single text field. The name is held as a TextFieldValue so the suggestion can
 * start fully selected and the first keystroke replaces it. Validation runs on every recomposition
 * from the current text and existingNames. One save lambda serves both the Guardar button and the
 * keyboard's Done action. The dialog never closes itself: onDismiss runs only for Cancelar, back
 * and taps outside.
 */
package com.nortavex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Asks for the name of the playlist the queue is saved as. The suggested name comes selected, and
 * the name is checked by the same rules as a new playlist before onSave gets it trimmed; the
 * caller closes the dialog once the save succeeds.
 */
@Composable
fun SaveQueueAsPlaylistDialog(
    existingNames: List<String>,
    onSave: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // TextFieldValue.Saver keeps both the text and the selection across configuration changes. The
    // suggestion is computed only on first creation, so later changes to existingNames never
    // overwrite what the user typed.
    var name by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        val suggestion = suggestedPlaylistName(existingNames)
        // The selection runs from 0 to the suggestion's length; for a 10-character name that is 0
        // to 10.
        mutableStateOf(TextFieldValue(suggestion, TextRange(0, suggestion.length)))
    }
    // null means the name is acceptable. A message both marks the field as an error and is shown
    // beneath it.
    val error = playlistNameValidationError(name.text, existingNames)
    // The guard is needed for the Done key, which stays active even while the button is disabled.
    // Trimming keeps leading and trailing spaces from reaching onSave.
    val save = { if (error == null) onSave(name.text.trim()) }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(20.dp),
        tonalElevation = 0.dp,
        title = { Text("Guardar fila como playlist", color = MaterialTheme.colorScheme.onSurface) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nombre de la playlist") },
                    singleLine = true,
                    isError = error != null,
                    supportingText = error?.let { message -> { Text(message) } },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { save() }),
                )
            }
        },
        confirmButton = {
            Button(onClick = save, enabled = error == null) { Text("Guardar") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } },
    )
}
