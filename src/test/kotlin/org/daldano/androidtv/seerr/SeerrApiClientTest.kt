/*
 * Tests SeerrApiClient through a scripted SeerrTransport that returns canned replies in order and
 * records each request it is given. The tests check cookies, URLs, request bodies and error
 * mapping, plus the mergeCookies helper.
 */
package org.daldano.androidtv.seerr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SeerrApiClientTest {
	private val sent = mutableListOf<SeerrHttpRequest>()

	/**
	 * The base address has no scheme and ends with a slash. The URL assertion below shows https
	 * being added and the slash not doubled.
	 */
	private fun client(vararg replies: SeerrHttpResponse) = SeerrApiClient("seerr.local/", object : SeerrTransport {
		val answers = replies.iterator()

		override fun execute(request: SeerrHttpRequest) = answers.next().also { sent += request }
	})

	@Test
	fun signInKeepsTheSessionCookieAndSendsItWithEncodedQueries() {
		val api = client(
			SeerrHttpResponse(200, """{"id":1,"displayName":"A"}""", listOf("connect.sid=abc; Path=/; HttpOnly")),
			SeerrHttpResponse(200, """{"results":[]}""", listOf("theme=dark")),
		)
		assertEquals("A", api.loginWithJellyfin("alice", "pw").displayName)
		api.search("dune part two")
		assertEquals("POST", sent[0].method)
		assertTrue(sent[0].body!!.contains("\"username\":\"alice\""))
		// Spaces in the query are encoded as %20.
		assertEquals("https://seerr.local/api/v1/search?page=1&language=en&query=dune%20part%20two", sent[1].url)
		assertEquals("connect.sid=abc", sent[1].cookie)
		// Only name=value is kept, so Path and HttpOnly are dropped. The second reply's theme=dark
		// is merged in.
		assertEquals("connect.sid=abc; theme=dark", api.sessionCookie)
		// A 200 login reply without the expected fields still throws.
		assertThrows(SeerrException::class.java) { client(SeerrHttpResponse(200, "{}")).loginWithJellyfin("a", "b") }
	}

	@Test
	fun rejectionsAndFailuresCarryTheirCodeAndTheServersMessage() {
		// A 403 maps to the unauthorized exception.
		assertThrows(SeerrUnauthorizedException::class.java) { client(SeerrHttpResponse(403, "")).currentUser() }
		val failure = assertThrows(SeerrException::class.java) { client(SeerrHttpResponse(500, """{"message":"boom"}""")).trending() }
		assertEquals(500 to "boom", failure.code to failure.message)
		// A plain-text body becomes the message after trimming, and a 200 body of the wrong JSON
		// shape gives a fixed read error.
		assertEquals("Bad gateway", assertThrows(SeerrException::class.java) { client(SeerrHttpResponse(502, " Bad gateway ")).movie(1) }.message)
		assertEquals("Couldn't read Seerr's response.", assertThrows(SeerrException::class.java) { client(SeerrHttpResponse(200, "[1]")).series(1) }.message)
	}

	@Test
	fun seriesRequestsAskForAllOrTheListedSeasons() {
		val api = client(SeerrHttpResponse(201, "{}"), SeerrHttpResponse(201, "{}"))
		api.requestSeries(5, listOf(1, 2))
		api.requestSeries(5, listOf(1), allSeasons = true)
		assertTrue(sent[0].body!!.contains("\"seasons\":[1,2]"))
		assertTrue(sent[1].body!!.contains("\"seasons\":\"all\""))
	}

	@Test
	fun cookiesMergeByName() {
		assertEquals("a=1; b=3", mergeCookies("a=1; b=2", listOf("b=3; Path=/")))
		// Entries with no name or no = are skipped, and an empty result gives null.
		assertEquals("a=1", mergeCookies(null, listOf("junk", "=x", "a=1")))
		assertEquals(null, mergeCookies("", emptyList()))
	}
}
