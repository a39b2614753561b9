/*
 * Turns a SeerrHttpRequest into a blocking OkHttp call that always asks for JSON and adds a Cookie
 * header only when one is non-blank. It then copies the status, body text and raw Set-Cookie
 * values into a SeerrHttpResponse.
 */
package org.daldano.androidtv.seerr

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpSeerrTransport(
	private val client: OkHttpClient = OkHttpClient.Builder()
		.connectTimeout(20, TimeUnit.SECONDS)
		.readTimeout(30, TimeUnit.SECONDS)
		.writeTimeout(30, TimeUnit.SECONDS)
		.followRedirects(true)
		.build(),
) : SeerrTransport {

	override fun execute(request: SeerrHttpRequest): SeerrHttpResponse {
		val builder = Request.Builder()
			.url(request.url)
			.header("Accept", "application/json")
			.header("User-Agent", "JellyfinPlus-AndroidTV")
		if (!request.cookie.isNullOrBlank()) builder.header("Cookie", request.cookie)
		// Only GET and POST are handled; any other method throws IllegalStateException before a
		// call is made. A null POST body is sent as an empty JSON body.
		when (request.method) {
			"GET" -> builder.get()
			"POST" -> builder.post((request.body ?: "").toRequestBody(JSON))
			else -> error("Unsupported method ${request.method}")
		}
		client.newCall(builder.build()).execute().use { response ->
			return SeerrHttpResponse(
				code = response.code,
				body = response.body?.string().orEmpty(),
				setCookies = response.headers("Set-Cookie"),
			)
		}
	}

	private companion object {
		val JSON = "application/json; charset=utf-8".toMediaType()
	}
}
