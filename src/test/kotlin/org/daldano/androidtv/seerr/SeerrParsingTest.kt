/*
 * Feeds small JSON texts to parseTitles, parseSeries, parseRequestList and parseRequest, then
 * checks the parsed values. The tests cover which entries are kept, where ids, dates and statuses
 * are read from, and what an empty body gives.
 */
package org.daldano.androidtv.seerr

import org.junit.Assert.assertEquals
import org.junit.Test

class SeerrParsingTest {
	@Test
	fun titlesKeepMoviesAndSeriesWithTheirIdAndDate() {
		// Of the four results, the person entry and the movie without an id are dropped. The tv id
		// arrives as the string "8" but comes out as the number 8. Each date is read from
		// releaseDate or firstAirDate according to the media type.
		val titles = parseTitles(
			"""{"results":[{"mediaType":"movie","id":7,"title":"A","releaseDate":"2021-10-22","mediaInfo":{"status":5}},
			{"mediaType":"tv","id":"8","name":"B","firstAirDate":"2019-01-01"},{"mediaType":"person","id":9},{"mediaType":"movie"}]}""",
		)
		assertEquals(listOf(7 to "2021-10-22", 8 to "2019-01-01"), titles.map { it.id to it.date })
		// mediaStatus is read from the nested mediaInfo.status, so the series without mediaInfo
		// gives null.
		assertEquals(listOf(5, null), titles.map { it.mediaStatus })
	}

	@Test
	fun seriesSeasonStatusComesFromMediaInfoFirst() {
		val series = parseSeries(
			"""{"id":3,"name":"S","seasons":[{"seasonNumber":2,"status":1},{"seasonNumber":1,"status":1},{"name":"x"}],
			"mediaInfo":{"status":4,"seasons":[{"seasonNumber":1,"status":5}]}}""",
		)
		assertEquals(3, series.id)
		// Season 1 takes status 5 from mediaInfo rather than 1 from the top-level list. Season 2
		// is absent from mediaInfo and keeps 1. The entry without a seasonNumber is dropped, and
		// the seasons come out sorted by number.
		assertEquals(listOf(1 to 5, 2 to 1), series.seasons.map { it.seasonNumber to it.status })
	}

	@Test
	fun requestsCarryRequestStatusSeasonsAndMedia() {
		val request = parseRequestList(
			"""{"results":[{"id":4,"status":2,"media":{"mediaType":"tv","tmdbId":8,"status":3},"seasons":[{"seasonNumber":1},{"seasonNumber":2}]}]}""",
		).single()
		assertEquals(SeerrMediaRequest(4, 2, "tv", 8, 3, listOf(1, 2), null), request)
		// An empty body still yields a request, with requestStatus 1.
		assertEquals(1, parseRequest("").requestStatus)
	}
}
