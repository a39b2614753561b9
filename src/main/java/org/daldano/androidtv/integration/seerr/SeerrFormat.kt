package org.daldano.androidtv.integration.seerr

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.daldano.androidtv.R
import org.daldano.androidtv.seerr.SeerrAvailability
import org.daldano.androidtv.seerr.seerrAvailability

/** Localized label for this availability. */
@Composable
fun SeerrAvailability.label(): String = when (this) {
	// This when has no else branch, so a new availability value will not compile until it gets a
	// label here.
	SeerrAvailability.PENDING -> stringResource(R.string.seerr_status_pending)
	SeerrAvailability.APPROVED -> stringResource(R.string.seerr_status_approved)
	SeerrAvailability.PROCESSING -> stringResource(R.string.seerr_status_processing)
	SeerrAvailability.AVAILABLE -> stringResource(R.string.seerr_status_available)
	SeerrAvailability.PARTIAL -> stringResource(R.string.seerr_status_partial)
	SeerrAvailability.DECLINED -> stringResource(R.string.seerr_status_declined)
	SeerrAvailability.FAILED -> stringResource(R.string.seerr_status_failed)
	SeerrAvailability.BLOCKED -> stringResource(R.string.seerr_status_blocked)
	SeerrAvailability.UNKNOWN -> stringResource(R.string.seerr_status_unknown)
}

/** Localized label for a discover row. */
@Composable
fun DiscoverRowId.label(): String = when (this) {
	DiscoverRowId.TRENDING -> stringResource(R.string.seerr_row_trending)
	DiscoverRowId.POPULAR_MOVIES -> stringResource(R.string.seerr_row_movies)
	DiscoverRowId.POPULAR_SERIES -> stringResource(R.string.seerr_row_series)
	DiscoverRowId.UPCOMING_MOVIES -> stringResource(R.string.seerr_row_upcoming_movies)
	DiscoverRowId.UPCOMING_SERIES -> stringResource(R.string.seerr_row_upcoming_series)
}

/**
 * Maps a Seerr media status to the availability shown as a poster badge.
 * Returns null when the status is absent, is 1, or maps to [SeerrAvailability.UNKNOWN].
 */
fun posterBadge(mediaStatus: Int?): SeerrAvailability? {
	// Null and status 1 return early without mapping, e.g. posterBadge(1) and posterBadge(null)
	// both give null.
	if (mediaStatus == null || mediaStatus == 1) return null
	// The first argument is null, so only the media status decides the availability.
	val availability = seerrAvailability(null, mediaStatus)
	// UNKNOWN is turned into null, so an unmapped status shows no badge instead of an unknown one.
	return availability.takeIf { it != SeerrAvailability.UNKNOWN }
}

/**
 * Reads the release year from a Seerr `YYYY-MM-DD` date string.
 * Returns null when the date is absent or does not start with four digits.
 */
fun seerrYear(date: String?): String? = date
	?.take(4)
	?.takeIf { it.length == 4 && it.all(Char::isDigit) }
