/*
 * Checks the rules that turn request and media status codes into an availability, a poster badge,
 * a movie request state and season selectability. It also checks request title fallbacks, merging
 * of detail metadata, base-URL normalising, image URLs and year extraction. Each assert pairs one
 * input with the result the rule must give.
 */
package org.daldano.androidtv.seerr

import org.daldano.androidtv.integration.seerr.posterBadge
import org.daldano.androidtv.integration.seerr.seerrYear
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SeerrStatusTest {
	@Test
	fun mediaStatusWinsOverRequestStatusAndPendingMediaComesLast() {
		// When both codes are present, the media status decides: approved with processing media
		// reads PROCESSING. A declined request still beats pending media, so pending media only
		// counts when nothing else applies, and no codes at all give UNKNOWN.
		assertEquals(SeerrAvailability.PROCESSING, seerrAvailability(SEERR_REQUEST_APPROVED, SEERR_MEDIA_PROCESSING))
		assertEquals(SeerrAvailability.DECLINED, seerrAvailability(SEERR_REQUEST_DECLINED, SEERR_MEDIA_PENDING))
		assertEquals(SeerrAvailability.PENDING, seerrAvailability(null, SEERR_MEDIA_PENDING))
		assertEquals(SeerrAvailability.BLOCKED, seerrAvailability(null, SEERR_MEDIA_DELETED))
		assertEquals(SeerrAvailability.UNKNOWN, seerrAvailability(null, null))
		// posterBadge gives no badge for an unknown media status but PARTIAL for a partly
		// available one.
		assertEquals(null, posterBadge(SEERR_MEDIA_UNKNOWN))
		assertEquals(SeerrAvailability.PARTIAL, posterBadge(SEERR_MEDIA_PARTIAL))
	}

	@Test
	fun whatCanBeRequested() {
		// A partly available movie already counts as AVAILABLE, so it is not offered for a
		// request. A null status means the movie can be requested.
		assertEquals(MovieRequestState.AVAILABLE, movieRequestState(SEERR_MEDIA_PARTIAL))
		assertEquals(MovieRequestState.IN_PROGRESS, movieRequestState(SEERR_MEDIA_PENDING))
		assertEquals(MovieRequestState.BLOCKED, movieRequestState(SEERR_MEDIA_BLACKLISTED))
		assertEquals(MovieRequestState.CAN_REQUEST, movieRequestState(null))
		// A season with no status, an unknown status, or a code outside the named constants (8)
		// stays selectable, while a processing season does not.
		assertTrue(seasonSelectable(null) && seasonSelectable(SEERR_MEDIA_UNKNOWN) && seasonSelectable(8))
		assertFalse(seasonSelectable(SEERR_MEDIA_PROCESSING))
	}

	@Test
	fun requestTitlesFallBackAndDetailsOnlyFillTheSameMedia() {
		val request = SeerrMediaRequest(4, 1, "tv", 8, null, emptyList(), null)
		// Without a title, the label falls back to the type label plus the request id. When the id
		// is 0, it falls back to the TMDB id instead, as the movie copy shows.
		assertEquals("Series - Request #4", request.displayTitle("Movie", "Series"))
		assertEquals("Movie - TMDB #8", request.copy(id = 0, mediaType = "movie").displayTitle("Movie", "Series"))
		val detailed = request.withDetailMetadata("Harbor", " ")
		// Details merge only into the request with the same id and tmdbId. Request 5 is paired
		// with a detail for tmdbId 9, so its title stays null.
		assertEquals(listOf("Harbor", null), mergeRequestMetadata(listOf(request, request.copy(id = 5)), listOf(detailed, detailed.copy(id = 5, tmdbId = 9))).map { it.title })
	}

	@Test
	fun addressesAndYears() {
		// Spaces and the trailing slash are trimmed, and https is added when no scheme is given.
		// An empty address gives the default.
		assertEquals("https://seerr.local", SeerrUrls.normalizeBaseUrl(" seerr.local/ "))
		assertEquals(SeerrUrls.DEFAULT_BASE_URL, SeerrUrls.normalizeBaseUrl(""))
		assertEquals("http://s/imageproxy/tmdb/t/p/w342/a.jpg", SeerrUrls.imageUrl("http://s", "a.jpg"))
		assertEquals("2021", seerrYear("2021-10-22"))
		// A date without a four-digit year gives null.
		assertEquals(null, seerrYear("21-10"))
	}
}
