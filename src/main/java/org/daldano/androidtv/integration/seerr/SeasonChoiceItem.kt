/*
 * Draws one season chip for a lazy list index, marked as selected when its season number is in the
 * chosen set.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.daldano.androidtv.seerr.SeerrSeason

class SeasonChoiceItem(
	private val items: List<SeerrSeason>,
	private val selectedSeasons: Set<Int>,
	private val onToggleSeason: (Int) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, i: Int) {
		val season = items[i]
		SeasonChip(
			season = season,
			selected = season.seasonNumber in selectedSeasons,
			onClick = remember(onToggleSeason, season) { SeasonToggleAction(onToggleSeason, season) },
		)
	}
}
