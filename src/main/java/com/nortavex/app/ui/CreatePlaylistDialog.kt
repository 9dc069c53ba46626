/*
 * Shows a full-screen dialog where the user names a new playlist and then creates it or cancels.
 * The name field starts with a suggestion from suggestedPlaylistName, already selected. Each edit
 * is checked by playlistNameValidationError, and any error message disables the Create button.
 * Submitting, by the button or the keyboard Done action, passes the trimmed name to
 * onCreatePlaylist; a true result closes the dialog, and false keeps it open with a retry message.
 * The layout shrinks its spacing, fonts and control heights on short or narrow windows, and keeps
 * the buttons visible while the text area scrolls.
 */
package com.nortavex.app.ui

import android.graphics.Color as AndroidColor
import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import com.nortavex.app.data.MAX_PLAYLIST_NAME_LENGTH

/**
 * The caller owns the playlist list and the creation logic, and receives only the trimmed name.
 * onCreatePlaylist must return synchronously whether the playlist was created, because submitName
 * reads the result right away. onDismiss runs after a successful creation, on Cancel, and on a
 * dismiss request from the dialog.
 */
@Composable
fun CreatePlaylistDialog(
    existingPlaylistNames: List<String>,
    onCreatePlaylist: (String) -> Boolean,
    onDismiss: () -> Unit,
) {
    // The suggestion is computed only when this state is first created, so later changes to
    // existingPlaylistNames do not replace it. Selecting the whole range (0 to length) means the
    // first keystroke replaces the suggestion, while Done accepts it as is. TextFieldValue.Saver
    // keeps both the text and the selection when the state is restored.
    var playlistName by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        val suggestion = suggestedPlaylistName(existingPlaylistNames)
        mutableStateOf(TextFieldValue(suggestion, TextRange(0, suggestion.length)))
    }
    // Sobrevive a los cambios de configuración.
    var createError by rememberSaveable { mutableStateOf<String?>(null) }
    // Evita un doble envío mientras se crea la playlist.
    var isCreating by remember { mutableStateOf(false) }
    // Keyed on the text and the list, so the check runs again only when one of them changes, not
    // on every recomposition.
    val validationError = remember(playlistName.text, existingPlaylistNames) {
        playlistNameValidationError(playlistName.text, existingPlaylistNames)
    }
    // A validation error takes priority over the creation error, so an invalid name shows its own
    // message and not a stale failure message.
    val inputError = validationError ?: createError
    // Shared by the field's focusRequester modifier and the LaunchedEffect below, which asks for
    // focus once the dialog window is ready.
    val nameFocusRequester = remember { FocusRequester() }
    val colorScheme = MaterialTheme.colorScheme
    // Remembered without keys, so the gradient is built once for the life of this composition.
    val backgroundBrush = remember {
        Brush.verticalGradient(
            0f to Color(0xFF343C3D),
            0.32f to Color(0xFF202829),
            0.68f to Color(0xFF0B1112),
            1f to Color(0xFF000000),
        )
    }

    // Clicks outside do not close the dialog, but other dismiss requests still reach onDismiss.
    // Turning off the platform width and decorFitsSystemWindows lets the content span the whole
    // window, and the insets padding further down keeps controls clear of the bars and keyboard.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // Taken inside the dialog so it controls the keyboard of the dialog's own window.
        val keyboardController = LocalSoftwareKeyboardController.current
        // The Create button applies the same conditions through its enabled flag, but the keyboard
        // Done action has no such flag, so this guard is what stops an invalid name or a second
        // submit from the keyboard. isCreating is set before the call so a submit arriving during
        // it is ignored. On failure it is cleared again so the user can retry.
        val submitName = {
            if (!isCreating && validationError == null) {
                isCreating = true
                // The name is trimmed here as it is in playlistNameValidationError, so the name
                // that was checked is the name that gets created.
                val created = onCreatePlaylist(playlistName.text.trim())
                if (created) {
                    keyboardController?.hide()
                    onDismiss()
                } else {
                    isCreating = false
                    createError = "No se pudo crear la playlist. Inténtalo de nuevo."
                }
            }
        }
        // Cancel goes through this path so the keyboard is hidden before the dialog closes.
        val dismissDialog = {
            keyboardController?.hide()
            onDismiss()
        }
        // The dialog's content view sits inside a view that provides the dialog window. If the
        // cast fails, window is null and only the focus and keyboard steps below run.
        val dialogView = LocalView.current
        val dialogWindow = (dialogView.parent as? DialogWindowProvider)?.window
        // Keyed on the window, so the setup runs again only if a different window appears.
        LaunchedEffect(dialogWindow) {
            dialogWindow?.run {
                // The window fills the screen so the gradient covers the area behind the system
                // bars.
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                )
                // La ventana se redimensiona cuando aparece el teclado.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // Transparent bars let the gradient show through. These setters are deprecated,
                // which is why the warning is suppressed.
                @Suppress("DEPRECATION")
                statusBarColor = AndroidColor.TRANSPARENT
                @Suppress("DEPRECATION")
                navigationBarColor = AndroidColor.TRANSPARENT
                // The contrast-enforcement properties exist only from API 29 (Q). On older
                // versions this step is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isStatusBarContrastEnforced = false
                    isNavigationBarContrastEnforced = false
                }
                // Turning off light appearance asks for light bar icons, which stay readable over
                // the dark gradient.
                WindowCompat.getInsetsController(this, decorView).apply {
                    isAppearanceLightStatusBars = false
                    isAppearanceLightNavigationBars = false
                }
            }
            // Espera un frame antes de pedir el foco y otro antes de mostrar
            // el teclado, para que el campo ya esté colocado.
            withFrameNanos { }
            // Focus is requested before the keyboard is shown, so the keyboard opens for this
            // field.
            nameFocusRequester.requestFocus()
            withFrameNanos { }
            keyboardController?.show()
        }

        // Fondo en degradado a pantalla completa.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundBrush),
        ) {
            // The string is passed to ScreenEntrance along with a full-size modifier, and the rest
            // of the content goes in its trailing block.
            ScreenEntrance(
                "create-playlist",
                Modifier.fillMaxSize(),
            ) {
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                        // Respeta barras del sistema, recortes de pantalla e IME.
                        .windowInsetsPadding(
                            WindowInsets.safeDrawing.union(WindowInsets.ime),
                        )
                        .semantics { paneTitle = "Crear playlist" },
                    contentAlignment = Alignment.Center,
                ) {
                    // The size classes are measured after the insets padding, so an open keyboard
                    // that shrinks the area also makes the layout more compact. For example,
                    // maxHeight 300.dp is compact but not very compact: vertical padding 16.dp,
                    // heading spacer 24.dp, spacer above the buttons 24.dp.
                    val compactHeight = maxHeight < 500.dp
                    val veryCompactHeight = maxHeight < 240.dp
                    // Margen lateral menor en pantallas estrechas.
                    val horizontalPadding = if (maxWidth < 360.dp) 24.dp else 32.dp
                    // The width is capped at 480.dp, so on wide screens the column stays narrow
                    // and is centered by the parent's Alignment.Center.
                    Column(
                        modifier = Modifier
                            .widthIn(max = 480.dp)
                            .fillMaxSize()
                            .padding(
                                horizontal = horizontalPadding,
                                vertical = when {
                                    // When the height is very compact, padding, spacers and
                                    // control heights all drop to their smallest values together.
                                    veryCompactHeight -> 4.dp
                                    compactHeight -> 16.dp
                                    else -> 28.dp
                                },
                            ),
                        // En alturas normales el contenido queda algo por encima
                        // del centro; en alturas bajas, centrado.
                        verticalArrangement = Arrangement.spacedBy(
                            space = 0.dp,
                            alignment = BiasAlignment.Vertical(
                                if (compactHeight) 0f else -0.14f,
                            ),
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Área flexible superior: si el contenido supera la altura
                        // disponible, scrollea por dentro y los botones quedan
                        // siempre visibles abajo.
                        Column(
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Marked as a heading so accessibility services can jump to it.
                            Text(
                                text = "Ponle nombre a tu playlist",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .semantics { heading() },
                                textAlign = TextAlign.Center,
                                color = Color.White,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 29.sp,
                            )
                            // This spacer sits inside the scrolling area, so on short screens it
                            // scrolls away with the heading.
                            Spacer(
                                Modifier.height(
                                    when {
                                        veryCompactHeight -> 16.dp
                                        compactHeight -> 24.dp
                                        else -> 52.dp
                                    },
                                ),
                            )
                            // Replacing newlines with spaces keeps pasted multi-line text on one
                            // line without changing its length. The take matches the length
                            // limit in playlistNameValidationError, so typing or pasting past it
                            // truncates instead of reaching the length error. Any edit clears a
                            // previous creation error.
                            BasicTextField(
                                value = playlistName,
                                onValueChange = { input ->
                                    // Mantiene un único renglón y limita el
                                    // nombre a 50 caracteres.
                                    playlistName = input.copy(
                                        text = input.text
                                            .replace('\n', ' ')
                                            .replace('\r', ' ')
                                            .take(MAX_PLAYLIST_NAME_LENGTH),
                                    )
                                    createError = null
                                },
                                enabled = !isCreating,
                                singleLine = true,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = if (veryCompactHeight) 40.dp else 58.dp)
                                    .focusRequester(nameFocusRequester)
                                    .semantics {
                                        // Spoken label for the field, since it has no visible
                                        // label of its own.
                                        contentDescription = "Nombre de la playlist"
                                        // Setting error semantics lets accessibility services
                                        // report the field as invalid, with the same message shown
                                        // below it.
                                        inputError?.let { error(it) }
                                    }
                                    .drawBehind {
                                        // drawBehind comes before padding in the chain, so its
                                        // size includes the vertical padding and the underline
                                        // sits below the padded text.
                                        val stroke = 1.dp.toPx()
                                        // The line is drawn at height minus half the stroke, so
                                        // the whole stroke stays inside the bounds and is not
                                        // clipped. Its color turns to the theme error color
                                        // whenever inputError is non-null.
                                        drawLine(
                                            color = inputError
                                                ?.let { colorScheme.error }
                                                ?: Color.White.copy(alpha = 0.65f),
                                            start = Offset(0f, size.height - stroke / 2f),
                                            end = Offset(
                                                size.width,
                                                size.height - stroke / 2f,
                                            ),
                                            strokeWidth = stroke,
                                        )
                                    }
                                    .padding(vertical = if (veryCompactHeight) 4.dp else 10.dp),
                                textStyle = MaterialTheme.typography.headlineMedium.copy(
                                    color = Color.White,
                                    // Tipografía menor en pantallas muy bajas.
                                    fontSize = if (veryCompactHeight) 24.sp else 30.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    lineHeight = if (veryCompactHeight) 30.sp else 38.sp,
                                ),
                                keyboardOptions = KeyboardOptions(
                                    capitalization = KeyboardCapitalization.Sentences,
                                    imeAction = ImeAction.Done,
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = { submitName() },
                                ),
                                cursorBrush = SolidColor(colorScheme.primary),
                            )
                        }
                        // On very compact heights the error box is left out while there is no
                        // error, to save space. When an error appears it is added, so there the
                        // layout does shift.
                        if (!veryCompactHeight || inputError != null) {
                            // Altura mínima fija para el mensaje de error, así el
                            // bloque no salta cuando aparece o desaparece.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 30.dp)
                                    .padding(top = 8.dp),
                                contentAlignment = Alignment.TopCenter,
                            ) {
                                if (inputError != null) {
                                    // Only shown when there is an error. The Box around it keeps
                                    // its minimum height either way.
                                    Text(
                                        text = inputError,
                                        textAlign = TextAlign.Center,
                                        color = colorScheme.error,
                                        style = MaterialTheme.typography.bodySmall,
                                        modifier = Modifier.semantics {
                                            // A polite live region lets accessibility services
                                            // read a new error without the user moving focus to
                                            // it.
                                            liveRegion = LiveRegionMode.Polite
                                        },
                                    )
                                }
                            }
                        }
                        // Outside the scrolling area, so this gap and the buttons below stay put
                        // when the content scrolls.
                        Spacer(
                            Modifier.height(
                                when {
                                    veryCompactHeight -> 8.dp
                                    compactHeight -> 24.dp
                                    else -> 40.dp
                                },
                            ),
                        )
                        // Both buttons take weight 1f, so they split the row evenly with a 16.dp
                        // gap between them.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Cancel stays enabled during creation, so the user can always leave
                            // the dialog.
                            OutlinedButton(
                                onClick = dismissDialog,
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = if (veryCompactHeight) 48.dp else 52.dp),
                                shape = RoundedCornerShape(50),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = Color.White.copy(alpha = 0.80f),
                                ),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = Color.White,
                                ),
                                contentPadding = PaddingValues(
                                    horizontal = 12.dp,
                                    vertical = if (veryCompactHeight) 10.dp else 14.dp,
                                ),
                            ) {
                                // The content color comes from outlinedButtonColors, so the text
                                // is white.
                                Text(
                                    text = "Cancelar",
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            // Enabled under the same conditions that submitName checks, so the
                            // button's state matches what a click would do.
                            Button(
                                enabled = validationError == null && !isCreating,
                                onClick = { submitName() },
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = if (veryCompactHeight) 48.dp else 52.dp),
                                shape = RoundedCornerShape(50),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = colorScheme.primary,
                                    contentColor = Color.Black,
                                    disabledContainerColor =
                                        colorScheme.primary.copy(alpha = 0.28f),
                                    disabledContentColor = Color.White.copy(alpha = 0.60f),
                                ),
                                contentPadding = PaddingValues(
                                    horizontal = 12.dp,
                                    vertical = if (veryCompactHeight) 10.dp else 14.dp,
                                ),
                            ) {
                                // The label is black, from contentColor, while the button is
                                // enabled, and translucent white once it is disabled.
                                Text(
                                    text = "Crear",
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the message to show for name, or null if it is acceptable. The checks run in order and
 * the first match wins: blank after trimming, longer than MAX_PLAYLIST_NAME_LENGTH, then equal to
 * an existing name. For example, "   " gives the blank message, and " Rock " is reported as a
 * duplicate when an existing name, such as "Rock", gives the same normalizedSearchText result as
 * "Rock".
 */
fun playlistNameValidationError(
    name: String,
    existingPlaylistNames: List<String>,
): String? {
    // Both the length and duplicate checks use the trimmed text, so leading or trailing spaces
    // never make a name count as new or too long.
    val trimmedName = name.trim()
    return when {
        trimmedName.isBlank() -> "Escribe un nombre para la playlist"
        // The dialog's field cuts input to this same limit, so there this branch is reached only
        // by callers passing longer names directly.
        trimmedName.length > MAX_PLAYLIST_NAME_LENGTH -> "El nombre es demasiado largo"
        // Both sides go through normalizedSearchText before comparing, so a name counts as taken
        // whenever the normalized forms are equal, even if the raw strings differ.
        existingPlaylistNames.any { existingName ->
            existingName.normalizedSearchText() == trimmedName.normalizedSearchText()
        } -> "Ya existe una playlist con ese nombre"
        else -> null
    }
}

/**
 * Picks the first name of the form "Mi playlist #N" whose normalized form is not already taken,
 * starting from N equal to the list size plus one.
 */
fun suggestedPlaylistName(existingPlaylistNames: List<String>): String {
    // Normalized once into a set, so each candidate is compared the same way the validator
    // compares names.
    val existingNames = existingPlaylistNames
        .map { it.normalizedSearchText() }
        .toSet()
    // Starting at size + 1 usually avoids taken numbers. For example, ["Mi playlist #3", "Rock"]
    // gives size 2, so N starts at 3, which is taken, and the result is "Mi playlist #4". An empty
    // list gives "Mi playlist #1".
    var sequence = existingPlaylistNames.size + 1
    // The loop always ends, because the set is finite and each pass moves to a new number.
    while ("Mi playlist #$sequence".normalizedSearchText() in existingNames) {
        sequence += 1
    }
    return "Mi playlist #$sequence"
}
