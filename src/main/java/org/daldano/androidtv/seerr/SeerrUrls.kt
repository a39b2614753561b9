/*
 * Builds normalized server URLs, image proxy URLs and string keys that combine server, user and
 * base URL.
 */
package org.daldano.androidtv.seerr

object SeerrUrls {
	const val DEFAULT_BASE_URL = "https://seerr.example"

	fun normalizeBaseUrl(input: String?): String {
		val trimmed = input?.trim()?.trimEnd('/').orEmpty()
		if (trimmed.isEmpty()) return DEFAULT_BASE_URL
		return if (trimmed.startsWith("https://") || trimmed.startsWith("http://")) trimmed else "https://$trimmed"
	}

	fun imageUrl(baseUrl: String, path: String?, size: String = "w342"): String? {
		// Blank paths give null, and absolute URLs are returned unchanged. A path like "a.jpg"
		// becomes "/a.jpg" under the proxy route with the size, which defaults to w342.
		val value = path?.takeIf { it.isNotBlank() } ?: return null
		if (value.startsWith("https://") || value.startsWith("http://")) return value
		val normalized = value.takeIf { it.startsWith("/") } ?: "/$value"
		return "${normalizeBaseUrl(baseUrl)}/imageproxy/tmdb/t/p/$size$normalized"
	}

	/**
	 * Null ids become "server" or "user", so two null ids give "server:user".
	 */
	fun userKey(serverId: String?, userId: String?): String = "${serverId ?: "server"}:${userId ?: "user"}"

	fun cookieKey(baseUrl: String, userKey: String): String = "${normalizeBaseUrl(baseUrl)}|$userKey"
}
