package org.daldano.androidtv.seerr

/**
 * code is carried as received, and body is "" when the response had none.
 */
data class SeerrHttpResponse(
	val code: Int,
	val body: String,
	/** Raw `Set-Cookie` header values. */
	val setCookies: List<String> = emptyList(),
)
