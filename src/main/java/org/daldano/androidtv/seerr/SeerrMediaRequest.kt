/*
 * One Seerr request record; title and posterPath default to null when not supplied.
 */
package org.daldano.androidtv.seerr

data class SeerrMediaRequest(
	val id: Int,
	val requestStatus: Int,
	val mediaType: String?,
	val tmdbId: Int?,
	val mediaStatus: Int?,
	val seasonNumbers: List<Int>,
	val createdAt: String?,
	val title: String? = null,
	val posterPath: String? = null,
)
