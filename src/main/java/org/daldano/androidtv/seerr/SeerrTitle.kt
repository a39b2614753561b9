/*
 * Holds one title of any media type, with its date, rating and numeric media status.
 */
package org.daldano.androidtv.seerr

data class SeerrTitle(
	val id: Int,
	val mediaType: String,
	val title: String,
	val overview: String?,
	val posterPath: String?,
	val backdropPath: String?,
	val date: String?,
	val voteAverage: Double?,
	val mediaStatus: Int?,
)
