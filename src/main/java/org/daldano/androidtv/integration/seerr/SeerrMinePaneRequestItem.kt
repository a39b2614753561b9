/*
 * Draws one of the user's requests as a poster in a lazy grid. The item is looked up by grid
 * index, and its subtitle joins the request number, the availability label and any seasons. The
 * click handler is built from the request, onOpen and the normalized media type.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import org.daldano.androidtv.seerr.SeerrMediaRequest
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.androidtv.seerr.displayTitle
import org.daldano.androidtv.seerr.seerrAvailability

internal class SeerrMinePaneRequestItem(
	private val items: List<SeerrMediaRequest>,
	private val movieLabel: String,
	private val seriesLabel: String,
	private val specialsLabel: String,
	private val preferences: SeerrPreferences,
	private val onOpen: (String, Int) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyGridItemScope, index: Int) {
		val request = items[index]
		// Any media type other than "tv" falls back to "movie".
		val mediaType = if (request.mediaType == "tv") "tv" else "movie"
		val title =
			request.displayTitle(
					movieLabel = movieLabel,
					seriesLabel = seriesLabel,
				)
		val detail =
			if (request.seasonNumbers.isEmpty()) {
				// With no seasons the detail stays null, so listOfNotNull drops that part from the
				// subtitle.
				null
			} else {
				// Season 0 becomes specialsLabel, so seasons 0, 1, 2 give "specialsLabel, 1, 2",
				// which the subtitle shows with an "S" prefix.
				request.seasonNumbers.joinToString(", ") { season ->
					if (season == 0) {
						specialsLabel
					} else {
						season.toString()
					}
				}
			}
		val availability =
			seerrAvailability(request.requestStatus, request.mediaStatus)

		SeerrPoster(
			title = title,
			subtitle =
				listOfNotNull(
						"Request #${request.id}",
						availability.label(),
						detail?.let { value -> "S$value" },
					)
					.joinToString(" - "),
			imageUrl = SeerrUrls.imageUrl(preferences.baseUrl, request.posterPath),
			badge = availability.label(),
			onClick = MineRequestOpen(request, onOpen, mediaType),
		)
	}
}
