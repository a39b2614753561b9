/*
 * Shows the Seerr detail pane for one movie or series, with its request controls. SeerrDetailPane
 * picks a message pane or a movie or series body. Both bodies pass their fields to DetailLayout,
 * which builds a poster slot and a details column through AdaptiveSeerrDetailLayout and puts the
 * caller's action buttons between the metadata line and the overview. The caller owns the season
 * selection: chips only report toggles through onToggleSeason and draw whatever selectedSeasons
 * holds. Both layouts switch form at a width of 600 dp.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.daldano.androidtv.R
import org.daldano.androidtv.seerr.MovieRequestState
import org.daldano.androidtv.seerr.SeerrMovie
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrSeason
import org.daldano.androidtv.seerr.SeerrSeries
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.androidtv.seerr.movieRequestState
import org.daldano.androidtv.seerr.seasonSelectable
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button
import org.daldano.androidtv.ui.base.button.ButtonDefaults
import org.koin.compose.koinInject

@Composable
fun SeerrDetailPane(
    ui: DetailUi?,
    loading: Boolean,
    error: String?,
    selectedSeasons: Set<Int>,
    submitting: Boolean,
    onToggleSeason: (Int) -> Unit,
    onSelectAll: () -> Unit,
    onClear: () -> Unit,
    onRequest: () -> Unit,
    onRetry: () -> Unit,
) {
	// Loading and error take over only while ui is null, so details already loaded stay on screen
	// during a reload or after a failed refresh. A null ui with neither loading nor error falls
	// through to the loading text as well.
	when {
		loading && ui == null -> SeerrMessagePane(stringResource(R.string.seerr_loading))
		error != null && ui == null -> SeerrMessagePane(error, stringResource(R.string.seerr_retry), onRetry)
		ui is DetailUi.Movie -> MovieDetail(ui.movie, submitting, onRequest)
		ui is DetailUi.Series -> SeriesDetail(ui.series, selectedSeasons, submitting, onToggleSeason, onSelectAll, onClear, onRequest)
		else -> SeerrMessagePane(stringResource(R.string.seerr_loading))
	}
}

@Composable
private fun MovieDetail(movie: SeerrMovie, submitting: Boolean, onRequest: () -> Unit) {
	// The base URL from these preferences is used to build the poster image URL.
	val preferences = koinInject<SeerrPreferences>()
	val state = movieRequestState(movie.mediaStatus)
	// Branch order matters: submitting wins over every status, so a movie that is already
	// available still reads "requesting" while a submit is in flight.
	val label = when {
		submitting -> stringResource(R.string.seerr_requesting)
		state == MovieRequestState.AVAILABLE -> stringResource(R.string.seerr_status_available)
		state == MovieRequestState.IN_PROGRESS -> stringResource(R.string.seerr_requested)
		state == MovieRequestState.BLOCKED -> stringResource(R.string.seerr_status_blocked)
		else -> stringResource(R.string.seerr_request)
	}
	// A null runtime leaves extra null, and DetailLayout then drops it from the metadata line.
	val runtime = movie.runtime?.let { stringResource(R.string.seerr_minutes, it) }
	val availability = posterBadge(movie.mediaStatus)
	val status = availability?.label()
	DetailLayout(
		title = movie.title, kind = stringResource(R.string.seerr_movie),
		date = movie.releaseDate, vote = movie.voteAverage, genres = movie.genres,
		extra = runtime, overview = movie.overview, poster = SeerrUrls.imageUrl(preferences.baseUrl, movie.posterPath, "w500"), status = status,
	) {
		// The button is enabled only for CAN_REQUEST. Available, in-progress and blocked movies
		// show their status label on a disabled button.
		Button(onClick = onRequest, enabled = !submitting && state == MovieRequestState.CAN_REQUEST) { Text(label) }
	}
}

@Composable
private fun SeriesDetail(
	series: SeerrSeries,
	selectedSeasons: Set<Int>,
	submitting: Boolean,
	onToggleSeason: (Int) -> Unit,
	onSelectAll: () -> Unit,
	onClear: () -> Unit,
	onRequest: () -> Unit,
) {
	val preferences = koinInject<SeerrPreferences>()
	// Zero selectable seasons means no season can be requested, so the label below falls back to
	// "requested".
	val selectableCount = series.seasons.count { seasonSelectable(it.status) }
	val selectedCount = selectedSeasons.size
	// With 3 seasons selected, the plural string is formatted with 3. With 0 selected but some
	// seasons selectable, the plural form shows 0 and the request button stays disabled.
	val label = when {
		submitting -> stringResource(R.string.seerr_requesting)
		selectableCount == 0 -> stringResource(R.string.seerr_requested)
		selectedCount == 1 -> stringResource(R.string.seerr_request_one_season)
		else -> stringResource(R.string.seerr_request_seasons, selectedCount)
	}
	val availability = posterBadge(series.mediaStatus)
	val status = availability?.label()
	DetailLayout(
		title = series.name, kind = stringResource(R.string.seerr_series),
		date = series.firstAirDate, vote = series.voteAverage, genres = series.genres,
		extra = null, overview = series.overview, poster = SeerrUrls.imageUrl(preferences.baseUrl, series.posterPath, "w500"), status = status,
	) {
		// Season controls appear only when the series has seasons. The request button is always
		// shown, but it is enabled only while the caller's selection is non-empty.
		if (series.seasons.isNotEmpty()) {
			SeerrSeasonChoices(series.seasons, selectedSeasons, onToggleSeason)
			Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
				// This button is enabled when any season is selectable. Which seasons "all" covers
				// is left to the caller's onSelectAll.
				Button(onClick = onSelectAll, enabled = selectableCount > 0) { Text(stringResource(R.string.seerr_select_all)) }
				Button(onClick = onClear, enabled = selectedCount > 0) { Text(stringResource(R.string.seerr_clear)) }
			}
		}
		Button(onClick = onRequest, enabled = !submitting && selectedCount > 0) { Text(label) }
	}
}

@Composable
internal fun SeasonChip(season: SeerrSeason, selected: Boolean, onClick: () -> Unit) {
	// Chips that are not selectable are disabled and carry a status suffix instead.
	val selectable = seasonSelectable(season.status)
	// Missing or generic "Season N" names are replaced by the localized label
	val name = if (season.seasonNumber == 0) stringResource(R.string.seerr_specials) else {
		// For season 2, the names "season 2" (compared ignoring case) or a blank name become the
		// localized label, while "Season 2: Finale" is kept as is.
		if (season.name.isNullOrBlank() || season.name.equals("Season ${season.seasonNumber}", ignoreCase = true)) stringResource(R.string.seerr_season_number, season.seasonNumber) else season.name
	}
	val status = if (!selectable) posterBadge(season.status)?.label() else null
	// The suffix appears only when posterBadge gives a label for a non-selectable season.
	// Selectable chips show just the name.
	val display = if (status != null) "$name · $status" else name
	// Highlight colours depend only on selected, so a chip that is selected but disabled is still
	// drawn as active.
	val colors = if (selected) {
		ButtonDefaults.colors(
			containerColor = JellyfinTheme.colorScheme.buttonActive,
			contentColor = JellyfinTheme.colorScheme.onButtonActive,
		)
	} else ButtonDefaults.colors()
	Button(onClick, enabled = selectable, colors = colors) { Text(display) }
}

@Composable
private fun DetailLayout(
	title: String, kind: String?, date: String?, vote: Double?, genres: List<String>, extra: String?, overview: String?, poster: String?, status: String?,
	actions: @Composable () -> Unit,
) {
	// The metadata line keeps only the non-null parts and joins them with " - ". The vote is
	// formatted to one decimal (7.25 becomes "7.3") using the default locale. At most three genres
	// are kept, and an empty genre list is dropped. Tapping the poster does nothing here.
	AdaptiveSeerrDetailLayout(
		poster = { SeerrPoster(title = title, subtitle = null, imageUrl = poster, badge = status, onClick = {}) },
		details = {
			Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = JellyfinTheme.colorScheme.onBackground, maxLines = 2, overflow = TextOverflow.Ellipsis)
			Text(listOfNotNull(kind, seerrYear(date), vote?.let { "%.1f".format(it) }, extra, genres.take(3).joinToString(", ").takeIf { it.isNotBlank() }).joinToString(" - "), fontSize = 14.sp, color = ColorMuted)
			actions()
			if (!overview.isNullOrBlank()) Text(overview, fontSize = 16.sp, lineHeight = 22.sp, color = JellyfinTheme.colorScheme.onBackground)
		},
	)
}

@Composable
fun AdaptiveSeerrDetailLayout(
	poster: @Composable () -> Unit,
	details: @Composable () -> Unit,
) {
	// The switch uses the width actually given to this box, whereas SeerrSeasonChoices measures
	// the screen width from the configuration.
	BoxWithConstraints(Modifier.fillMaxSize()) {
		// Narrow screens stack the poster above the details
		if (maxWidth < 600.dp) {
			// In the stacked form the poster and the details scroll together as one column.
			Column(
				Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
				verticalArrangement = Arrangement.spacedBy(12.dp),
			) {
				poster()
				details()
			}
		} else {
			// The whole row scrolls vertically. The details column takes all the width left after
			// the poster through weight(1f).
			Row(
				Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 48.dp, vertical = 16.dp),
				horizontalArrangement = Arrangement.spacedBy(24.dp),
				verticalAlignment = Alignment.Top,
			) {
				poster()
				Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) { details() }
			}
		}
	}
}

@Composable
fun SeerrSeasonChoices(
	seasons: List<SeerrSeason>,
	selectedSeasons: Set<Int>,
	onToggleSeason: (Int) -> Unit,
) {
	// Screens narrower than 600 dp wrap every chip into rows. Wider screens use one horizontally
	// scrolling lazy row.
	val compact = LocalConfiguration.current.screenWidthDp < 600
	if (compact) {
		// focusGroup keeps D-pad focus moving among the chips as one group before it leaves the
		// block.
		FlowRow(
			Modifier.fillMaxWidth().focusGroup(),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
			verticalArrangement = Arrangement.spacedBy(8.dp),
		) {
			seasons.forEach { season ->
				val selected = season.seasonNumber in selectedSeasons
				// Remembering on the callback and the season keeps the same lambda instance across
				// recompositions, so SeasonChip gets an unchanged onClick unless either key
				// changes.
				val onClick = remember(onToggleSeason, season) { { onToggleSeason(season.seasonNumber) } }
				SeasonChip(season = season, selected = selected, onClick = onClick)
			}
		}
	} else {
		// The fixed 72 dp height gives the row a bounded size. Items are keyed by seasonNumber so
		// each keeps its identity when the list changes, which means the lazy list requires every
		// season number to be unique.
		LazyRow(
			Modifier.fillMaxWidth().height(72.dp).focusGroup(),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
		) {
			items(seasons, key = { it.seasonNumber }) { season ->
				val selected = season.seasonNumber in selectedSeasons
				val onClick = remember(onToggleSeason, season) { { onToggleSeason(season.seasonNumber) } }
				SeasonChip(season = season, selected = selected, onClick = onClick)
			}
		}
	}
}
