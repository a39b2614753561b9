/*
 * Renders a rounded, bordered single-line field whose text is owned by the caller: each edit goes
 * out through onQueryChange, and the text shown is always the query passed in. While the field has
 * focus, the border and cursor use the theme's inputFocused colour. onSubmit can be reached two
 * ways: a hardware or remote Enter key, caught before the text field sees it, or the soft
 * keyboard's Search action.
 */
package org.daldano.androidtv.ui.search.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text

/** Single-line search field; Enter or the keyboard's search action submits at once. */
@Composable
fun SearchTextInput(
	query: String,
	onQueryChange: (String) -> Unit,
	onSubmit: () -> Unit,
	modifier: Modifier = Modifier,
) {
	var focused by remember { mutableStateOf(false) }
	val scheme = JellyfinTheme.colorScheme
	val border = if (focused) scheme.inputFocused else scheme.input
	BasicTextField(
		value = query,
		onValueChange = onQueryChange,
		modifier = modifier
			.onFocusChanged { focused = it.isFocused }
			.onPreviewKeyEvent {
				// Both Enter keys are consumed on key down and on key up, so the field never
				// receives them. onSubmit runs only on key down, so one press submits once and no
				// newline is typed.
				val enter = it.key == Key.Enter || it.key == Key.NumPadEnter
				if (enter && it.type == KeyEventType.KeyDown) onSubmit()
				enter
			},
		textStyle = JellyfinTheme.typography.default.copy(color = scheme.onBackground, fontSize = 18.sp),
		keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
		keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
		singleLine = true,
		cursorBrush = SolidColor(border),
		decorationBox = { inner ->
			Box(Modifier.border(2.dp, border, RoundedCornerShape(30)).padding(horizontal = 16.dp, vertical = 12.dp)) {
				// The hint shows only while the query is empty. It sits in the same box as the
				// inner field, which is drawn over it.
				if (query.isEmpty()) Text(stringResource(R.string.search_hint), color = Color(0xFFBBBBBB), fontSize = 16.sp)
				inner()
			}
		},
	)
}
