// Stand-in for the media server's client SDK (the maker's SDK is not to be fetched): a client for
// the media-server stand-in's HTTP + JSON API (stubs/host, stubs/data/media-server.json).
package org.daldano.sdk.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ApiClient(
	var baseUrl: String? = null,
	var accessToken: String? = null,
	private val httpClient: OkHttpClient = OkHttpClient(),
) {
	/** An absolute URL on the server; with credentials the access token rides in the query. */
	fun createUrl(path: String, query: Map<String, Any?> = emptyMap(), includeCredentials: Boolean = false): String {
		val url = (requireNotNull(baseUrl) { "No server address" }.trimEnd('/') + path).toHttpUrl().newBuilder()
		query.forEach { (key, value) -> if (value != null) url.addQueryParameter(key, value.toString()) }
		if (includeCredentials) accessToken?.let { url.addQueryParameter("token", it) }
		return url.build().toString()
	}

	suspend fun <T> request(
		method: String,
		path: String,
		deserializer: DeserializationStrategy<T>,
		query: Map<String, Any?> = emptyMap(),
		body: String? = null,
	): Response<T> = withContext(Dispatchers.IO) {
		val request = Request.Builder()
			.url(createUrl(path, query))
			.method(method, body?.toRequestBody("application/json".toMediaType()))
			.apply { accessToken?.let { header("X-Token", it) } }
			.build()
		httpClient.newCall(request).execute().use { response ->
			val text = response.body?.string().orEmpty()
			if (!response.isSuccessful) throw InvalidStatusException(response.code, text)
			Response(json.decodeFromString(deserializer, text), response.code)
		}
	}

	companion object {
		val json = Json {
			ignoreUnknownKeys = true
			explicitNulls = false
		}
	}
}

class Response<T>(val content: T, val status: Int)

class InvalidStatusException(val status: Int, message: String) : Exception("HTTP $status: $message")
