/*
 * Compose panes for a Seerr screen on TV: password sign-in, a plain message with an optional
 * action, discover poster rows, search, and the user's own requests. Each pane draws data and
 * reports actions through callbacks supplied by its caller, keeping only small local UI state such
 * as the typed password or a focus flag. FocusRequester objects move focus through the flow: the
 * password field takes focus when first shown, a submit moves focus to the sign-in button, and a
 * search submit moves it to the results grid. The search pane and the requests pane each choose
 * between a message and a grid by checking their conditions in a fixed order.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.daldano.androidtv.R
import org.daldano.androidtv.seerr.SeerrMediaRequest
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrTitle
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button
import org.daldano.androidtv.ui.search.composable.SearchTextInput
import org.daldano.androidtv.ui.search.composable.SearchVoiceInput
import org.daldano.androidtv.util.speech.rememberSpeechRecognizerAvailability
import org.koin.compose.currentKoinScope

/**
 * Muted grey used here for the password placeholder and for the secondary search status lines.
 */
internal val ColorMuted = Color(0xFFBBBBBB)

/** Password panel for signing in to Seerr. */
@Composable
fun SeerrPasswordPane(
	username: String,
	error: String?,
	submitting: Boolean,
	onSubmit: (String) -> Unit,
) {
	// The password lives only in this composition through remember, so it starts empty again
	// whenever the pane leaves and re-enters the composition.
	var password by remember { mutableStateOf("") }
	val fieldFocus = remember { FocusRequester() }
	val buttonFocus = remember { FocusRequester() }
	// LaunchedEffect keyed on Unit runs once when the pane enters the composition, so the field
	// takes focus on first display and not again on later recompositions.
	LaunchedEffect(Unit) { fieldFocus.requestFocus() }
	Column(
		modifier = Modifier
			.fillMaxSize()
			.padding(horizontal = 48.dp, vertical = 24.dp),
		verticalArrangement = Arrangement.spacedBy(16.dp),
		horizontalAlignment = Alignment.Start,
	) {
		Text(
			text = stringResource(R.string.seerr_sign_in_title),
			color = JellyfinTheme.colorScheme.onBackground,
			fontSize = 28.sp,
			fontWeight = FontWeight.Bold,
		)
		Text(
			text = stringResource(R.string.seerr_sign_in_body, username),
			color = JellyfinTheme.colorScheme.onBackground,
			fontSize = 16.sp,
		)
		// A null error and a blank error are treated the same, and in both cases no error line is
		// shown.
		if (!error.isNullOrBlank()) {
			Text(
				text = error,
				color = JellyfinTheme.colorScheme.recording,
				fontSize = 16.sp,
			)
		}
		// The keyboard Done action is ignored while a submit is in progress. Otherwise it submits
		// and moves focus to the button, whose label then shows the connecting state.
		SeerrPasswordField(
			password = password,
			onPasswordChange = { password = it },
			onSubmit = { if (!submitting) { onSubmit(password); buttonFocus.requestFocus() } },
			modifier = Modifier
				.fillMaxWidth()
				.focusRequester(fieldFocus),
		)
		// The button stays disabled while submitting or while the password is blank. For example,
		// a password of three spaces keeps it disabled.
		Button(
			onClick = { onSubmit(password) },
			modifier = Modifier.focusRequester(buttonFocus),
			enabled = !submitting && password.isNotBlank(),
		) {
			Text(stringResource(if (submitting) R.string.seerr_connecting else R.string.seerr_sign_in_action))
		}
	}
}

/** Themed password entry field. */
@Composable
private fun SeerrPasswordField(
	password: String,
	onPasswordChange: (String) -> Unit,
	onSubmit: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// The focus flag is held in state so that a focus change recomposes the field and swaps the
	// border colour.
	val focused = remember { mutableStateOf(false) }
	val scheme = JellyfinTheme.colorScheme
	// The same colour feeds both the border and the cursor brush, so both highlight together when
	// the field is focused.
	val border = if (focused.value) scheme.inputFocused else scheme.input
	BasicTextField(
		value = password,
		onValueChange = onPasswordChange,
		modifier = modifier.onFocusChanged { focused.value = it.isFocused },
		textStyle = JellyfinTheme.typography.default.copy(color = scheme.onBackground, fontSize = 18.sp),
		keyboardOptions = KeyboardOptions(
			keyboardType = KeyboardType.Password,
			imeAction = ImeAction.Done,
			autoCorrectEnabled = false,
			showKeyboardOnFocus = true,
		),
		keyboardActions = KeyboardActions(onDone = { onSubmit() }),
		singleLine = true,
		cursorBrush = SolidColor(border),
		visualTransformation = PasswordVisualTransformation(),
		decorationBox = { inner ->
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.border(2.dp, border, RoundedCornerShape(30))
					.padding(horizontal = 16.dp, vertical = 12.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically,
			) {
				Box(modifier = Modifier.weight(1f)) {
					// The placeholder shows only while the password is empty. Because Box stacks
					// its children, inner() draws the real text layer over the same space.
					if (password.isEmpty()) {
						Text(
							text = stringResource(R.string.seerr_password),
							color = ColorMuted,
							fontSize = 16.sp,
						)
					}
					inner()
				}
			}
		},
	)
}

/** Message (status / error / empty) with an optional action button. */
@Composable
fun SeerrMessagePane(
	message: String,
	action: String? = null,
	onAction: (() -> Unit)? = null,
) {
	Column(
		modifier = Modifier
			.fillMaxSize()
			.padding(horizontal = 48.dp, vertical = 32.dp),
		verticalArrangement = Arrangement.spacedBy(16.dp),
		horizontalAlignment = Alignment.Start,
	) {
		Text(
			text = message,
			color = JellyfinTheme.colorScheme.onBackground,
			fontSize = 18.sp,
		)
		// The button appears only when both a label and a callback are given. If either one is
		// missing, only the message is shown.
		if (action != null && onAction != null) {
			Button(onClick = onAction) { Text(action) }
		}
	}
}

/** Discover rows: a vertical list of poster rows. */
@Composable
fun SeerrDiscoverPane(
	rows: List<DiscoverRowUi>,
	onOpen: (mediaType: String, tmdbId: Int) -> Unit,
	onRetry: (DiscoverRowId) -> Unit,
) {
	LazyColumn(
		modifier = Modifier.fillMaxSize(),
		contentPadding = PaddingValues(bottom = 32.dp),
		verticalArrangement = Arrangement.spacedBy(8.dp),
	) {
		// One content drawer is built for the whole list and then called with each index.
		val content = DiscoverRowItemContent(rows, onOpen, onRetry)
		// Rows are keyed by their id, so Compose keeps each row's item state when rows move. Lazy
		// lists require these keys to be unique within the list.
		items(rows.size, key = { rows[it].id }) { index -> with(content) { Content(index) } }
	}
}

/** Search results: typing on the same pane with a voice button beside the keyboard entry. */
@Composable
fun SeerrSearchPane(
	query: String,
	results: List<SeerrTitle>,
	loading: Boolean,
	error: String?,
	onQueryChange: (String) -> Unit,
	onSubmit: () -> Unit,
	onOpen: (mediaType: String, tmdbId: Int) -> Unit,
) {
	// The voice button is added only when speech recognition is reported as available. Otherwise
	// the text field takes the whole row.
	val speechAvailable = rememberSpeechRecognizerAvailability()
	val firstResultFocus = remember { FocusRequester() }

	Column(
		modifier = Modifier.fillMaxSize(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.padding(horizontal = 48.dp, vertical = 8.dp)
				.focusGroup(),
			horizontalArrangement = Arrangement.spacedBy(12.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			if (speechAvailable) {
				SearchVoiceInput(
					onQueryChange = onQueryChange,
					onSearch = onSubmit,
				)
			}
			// A keyboard submit starts the search and then asks for focus on the results grid
			// through firstResultFocus.
			SearchTextInput(
				query = query,
				onQueryChange = onQueryChange,
				onSubmit = { onSubmit(); firstResultFocus.requestFocus() },
				modifier = Modifier.weight(1f),
			)
		}

		when {
			// The branches are checked in order, so an error wins over loading, loading wins over
			// the blank-query prompt, and the prompt wins over "no results". For example, a
			// non-null error while still loading shows only the error.
			error != null -> {
				Text(
					text = error,
					modifier = Modifier.padding(horizontal = 48.dp, vertical = 12.dp),
					color = JellyfinTheme.colorScheme.recording,
					fontSize = 16.sp,
				)
			}
			loading -> {
				Text(
					text = stringResource(R.string.seerr_searching),
					modifier = Modifier.padding(horizontal = 48.dp, vertical = 12.dp),
					color = ColorMuted,
					fontSize = 16.sp,
				)
			}
			query.isBlank() -> {
				Text(
					text = stringResource(R.string.seerr_search_prompt),
					modifier = Modifier.padding(horizontal = 48.dp, vertical = 12.dp),
					color = ColorMuted,
					fontSize = 16.sp,
				)
			}
			results.isEmpty() -> {
				Text(
					text = stringResource(R.string.seerr_no_results),
					modifier = Modifier.padding(horizontal = 48.dp, vertical = 12.dp),
					color = JellyfinTheme.colorScheme.onBackground,
					fontSize = 16.sp,
				)
			}
			else -> {
				// Adaptive columns fit as many cells of at least 132dp as the width allows. For
				// example, a 1280dp width minus 48dp padding on each side leaves 1184dp, and (1184
				// + 16) / (132 + 16) gives 8 columns.
				LazyVerticalGrid(
					columns = GridCells.Adaptive(minSize = 132.dp),
					modifier = Modifier
						.fillMaxSize()
						.focusRequester(firstResultFocus)
						.focusGroup(),
					contentPadding = PaddingValues(horizontal = 48.dp, vertical = 12.dp),
					verticalArrangement = Arrangement.spacedBy(16.dp),
					horizontalArrangement = Arrangement.spacedBy(16.dp),
				) {
					// The item drawer is built from the full result list and is called with the
					// grid item scope and an index.
					val item = SeerrSearchTitleItem(results, onOpen)
					items(
						results.size,
						key = { "${results[it].mediaType}-${results[it].id}" },
					) { index -> item(this, index) }
				}
			}
		}
	}
}

/** "My Requests": poster grid of the user's own requests with status and season progress. */
@Composable
fun SeerrMinePane(
	items: List<SeerrMediaRequest>,
	loading: Boolean,
	error: String?,
	onOpen: (mediaType: String, tmdbId: Int) -> Unit,
) {
	// SeerrPreferences is taken from the current Koin scope and remembered per scope, so it is
	// looked up again only when the scope changes.
	val scope = currentKoinScope()
	val prefs = remember(scope) { scope.get<SeerrPreferences>() }
	// These labels are read once here and handed to the item drawer.
	val movie = stringResource(R.string.seerr_movie)
	val series = stringResource(R.string.seerr_series)
	val specials = stringResource(R.string.seerr_specials)
	// Loading and error messages replace the grid only while the list is empty. For example, a
	// failed refresh that still holds five requests keeps showing the grid and does not show the
	// error.
	when {
		loading && items.isEmpty() -> SeerrMessagePane(stringResource(R.string.seerr_loading))
		error != null && items.isEmpty() -> SeerrMessagePane(error)
		items.isEmpty() -> SeerrMessagePane(stringResource(R.string.seerr_empty_mine))
		else -> LazyVerticalGrid(
			columns = GridCells.Adaptive(minSize = 132.dp),
			modifier = Modifier.fillMaxSize().focusGroup(),
			contentPadding = PaddingValues(horizontal = 48.dp, vertical = 16.dp),
			verticalArrangement = Arrangement.spacedBy(16.dp),
			horizontalArrangement = Arrangement.spacedBy(16.dp),
		) {
			// The localized labels and the preferences are resolved above and passed into the item
			// drawer, which is then called with the grid scope and each index.
			val item = SeerrMinePaneRequestItem(items, movie, series, specials, prefs, onOpen)
			// Requests are keyed by their id, so those ids must be unique within the list.
			items(items.size, key = { items[it].id }) { index -> item(this, index) }
		}
	}
}
