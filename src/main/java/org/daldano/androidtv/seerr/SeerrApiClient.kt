/*
 * Wraps a Seerr server's REST API over an injected SeerrTransport. Each public call builds a path,
 * query map and optional JSON body, sends them through execute, then passes the response text to a
 * parser via parseResponse. execute sends the session cookie with every request and folds any
 * returned cookies back into it, so all calls on one instance share that cookie state and a login
 * normally comes before calls that need a session. Non-2xx statuses become exceptions, and parser
 * failures are wrapped in SeerrException.
 */
package org.daldano.androidtv.seerr

import java.net.URLEncoder
import kotlin.text.Charsets
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SeerrApiClient(
	baseUrl: String,
	private val transport: SeerrTransport,
	sessionCookie: String? = null,
) {
	private val root = SeerrUrls.normalizeBaseUrl(baseUrl)
	/**
	 * Publicly readable and writable; execute replaces it only when the merged cookie is
	 * non-blank, so a response without cookies never clears it.
	 */
	var sessionCookie: String? = sessionCookie

	fun loginWithJellyfin(
		username: String,
		password: String,
		hostname: String? = null,
	): SeerrUser {
		val body = buildJsonObject {
			put("username", username)
			put("password", password)
			if (!hostname.isNullOrBlank()) put("hostname", hostname)
		}
		val response = execute("POST", "/api/v1/auth/jellyfin", body = body.toString())
		// execute has already merged the login response's cookies by this point, so this check
		// also passes when a cookie was held from the constructor or an earlier call.
		if (sessionCookie.isNullOrBlank()) {
			throw SeerrException("Seerr signed in but did not return a session cookie.")
		}
		return parseResponse(response, ::parseUser)
	}

	fun currentUser(): SeerrUser = parseResponse(execute("GET", "/api/v1/auth/me"), ::parseUser)

	fun trending(page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/discover/trending", pageQuery(page)), ::parseTitles)

	fun popularMovies(page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/discover/movies", pageQuery(page) + ("sortBy" to "popularity.desc")), ::parseTitles)

	fun popularSeries(page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/discover/tv", pageQuery(page) + ("sortBy" to "popularity.desc")), ::parseTitles)

	fun upcomingMovies(page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/discover/movies/upcoming", pageQuery(page)), ::parseTitles)

	fun upcomingSeries(page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/discover/tv/upcoming", pageQuery(page)), ::parseTitles)

	fun search(query: String, page: Int = 1): List<SeerrTitle> =
		parseResponse(execute("GET", "/api/v1/search", pageQuery(page) + ("query" to query)), ::parseTitles)

	fun movie(id: Int): SeerrMovie =
		parseResponse(execute("GET", "/api/v1/movie/$id", mapOf("language" to "en")), ::parseMovie)

	fun series(id: Int): SeerrSeries =
		parseResponse(execute("GET", "/api/v1/tv/$id", mapOf("language" to "en")), ::parseSeries)

	fun requestMovie(tmdbId: Int): SeerrMediaRequest {
		val body = buildJsonObject {
			put("mediaType", "movie")
			put("mediaId", tmdbId)
			put("is4k", false)
		}
		return parseResponse(execute("POST", "/api/v1/request", body = body.toString()), ::parseRequest)
	}

	fun requestSeries(tmdbId: Int, seasons: List<Int>?, allSeasons: Boolean = false): SeerrMediaRequest {
		val body = buildJsonObject {
			put("mediaType", "tv")
			put("mediaId", tmdbId)
			put("is4k", false)
			// allSeasons takes priority over the list; when it is false and seasons is null, no
			// "seasons" key is sent at all.
			when {
				allSeasons -> put("seasons", "all")
				seasons != null -> put("seasons", JsonArray(seasons.map { JsonPrimitive(it) }))
			}
		}
		return parseResponse(execute("POST", "/api/v1/request", body = body.toString()), ::parseRequest)
	}

	/**
	 * take and skip page through requests, newest added first; for example, take=50, skip=50 asks
	 * for the second page of fifty.
	 */
	fun myRequests(take: Int = 50, skip: Int = 0): List<SeerrMediaRequest> =
		parseResponse(
			execute(
				"GET",
				"/api/v1/request",
				mapOf(
					"take" to take.toString(),
					"skip" to skip.toString(),
					"filter" to "all",
					"sort" to "added",
					"sortDirection" to "desc",
				),
			),
			::parseRequestList,
		)

	/**
	 * SeerrException from a parser is rethrown unchanged so its own message survives, while any
	 * other failure becomes a generic read error that keeps the original as its cause.
	 */
	private fun <T> parseResponse(json: String, parser: (String) -> T): T {
		try {
			return parser(json)
		} catch (e: SeerrException) {
			throw e
		} catch (e: Exception) {
			throw SeerrException("Couldn't read Seerr's response.", cause = e)
		}
	}

	private fun execute(
		method: String,
		path: String,
		query: Map<String, String> = emptyMap(),
		body: String? = null,
	): String {
		val response = transport.execute(
			SeerrHttpRequest(
				method = method,
				url = buildUrl(path, query),
				body = body,
				cookie = sessionCookie,
			),
		)
		// Cookies are merged before the status checks, so even a failing response's cookie updates
		// are kept.
		val updatedCookie = mergeCookies(sessionCookie, response.setCookies)
		if (!updatedCookie.isNullOrBlank()) sessionCookie = updatedCookie
		// 401 and 403 are checked first so they raise SeerrUnauthorizedException, which gets no
		// code, instead of the generic SeerrException below.
		when (response.code) {
			401, 403 -> throw SeerrUnauthorizedException(errorMessage(response.body, response.code))
		}
		if (response.code !in 200..299) {
			throw SeerrException(errorMessage(response.body, response.code), code = response.code)
		}
		return response.body
	}

	private fun buildUrl(path: String, query: Map<String, String>): String {
		val base = root + path
		if (query.isEmpty()) return base
		// Entries keep insertion order, so search("a b", 2) yields
		// /api/v1/search?page=2&language=en&query=a%20b.
		val queryString = query.entries.joinToString("&") { (key, value) -> "${urlEncode(key)}=${urlEncode(value)}" }
		return "$base?$queryString"
	}

	/**
	 * Every paged discover or search call also fixes the language to "en".
	 */
	private fun pageQuery(page: Int): Map<String, String> = mapOf(
		"page" to page.toString(),
		"language" to "en",
	)

	// Spaces are sent as %20 rather than the form-encoded '+'
	private fun urlEncode(value: String): String =
		URLEncoder.encode(value, Charsets.UTF_8.name()).replace("+", "%20")
}
