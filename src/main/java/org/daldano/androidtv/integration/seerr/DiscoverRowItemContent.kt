/*
 * Draws one discover row of a lazy list, picked by index from items: a bold title taken from the
 * row id, then exactly one state view. The state is chosen in a fixed order: loading text, then an
 * error with a retry button, then an empty message, and otherwise a horizontal lazy row of the
 * row's items. onOpen and onRetry are only passed on, to the row content and to the retry action.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.daldano.androidtv.R
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button

class DiscoverRowItemContent(
	private val items: List<DiscoverRowUi>,
	private val onOpen: (String, Int) -> Unit,
	private val onRetry: (DiscoverRowId) -> Unit,
) {
	@Composable
	fun LazyItemScope.Content(index: Int) {
		// The index must lie within the bounds of items, or this throws IndexOutOfBoundsException.
		val row = items[index]
		Column(modifier = Modifier.fillMaxWidth()) {
			Text(
				text = row.id.label(),
				modifier = Modifier.padding(horizontal = 48.dp, vertical = 8.dp),
				color = JellyfinTheme.colorScheme.onBackground,
				fontSize = 20.sp,
				fontWeight = FontWeight.Bold,
			)
			// Order matters here: a row that is both loading and failed shows only the loading
			// text, and an error hides any items the row still holds.
			when {
				row.loading -> Text(
					text = stringResource(R.string.seerr_loading),
					modifier = Modifier.padding(horizontal = 48.dp),
					color = ColorMuted,
					fontSize = 14.sp,
				)

				row.error != null -> Row(
					modifier = Modifier.padding(horizontal = 48.dp),
					horizontalArrangement = Arrangement.spacedBy(12.dp),
					verticalAlignment = Alignment.CenterVertically,
				) {
					Text(
						text = row.error,
						color = JellyfinTheme.colorScheme.recording,
						fontSize = 14.sp,
					)
					// Keyed on row and onRetry, so the same action object survives recomposition
					// until either one changes.
					Button(onClick = remember(row, onRetry) { RetryAction(onRetry, row) }) {
						Text(stringResource(R.string.seerr_retry))
					}
				}

				row.items.isEmpty() -> Text(
					text = stringResource(R.string.seerr_empty_row),
					modifier = Modifier.padding(horizontal = 48.dp),
					color = ColorMuted,
					fontSize = 14.sp,
				)

				else -> LazyRow(
					modifier = Modifier.fillMaxWidth().focusGroup().height(290.dp),
					contentPadding = PaddingValues(horizontal = 48.dp),
					horizontalArrangement = Arrangement.spacedBy(16.dp),
					content = remember(row, onOpen) { DiscoverRowContent(row, onOpen) },
				)
			}
		}
	}
}
