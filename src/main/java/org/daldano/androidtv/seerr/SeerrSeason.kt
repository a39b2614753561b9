/*
 * Holds one season's number, name, episode count, air date and numeric status.
 */
package org.daldano.androidtv.seerr

data class SeerrSeason(
	val seasonNumber: Int,
	val name: String?,
	val episodeCount: Int?,
	val airDate: String?,
	val status: Int?,
)
