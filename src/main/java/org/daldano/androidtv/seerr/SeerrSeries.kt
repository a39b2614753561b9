/*
 * Holds one series' details, genre names, its seasons and an optional numeric media status.
 */
package org.daldano.androidtv.seerr

data class SeerrSeries(
	val id: Int,
	val name: String,
	val overview: String?,
	val posterPath: String?,
	val backdropPath: String?,
	val firstAirDate: String?,
	val voteAverage: Double?,
	val genres: List<String>,
	val mediaStatus: Int?,
	val seasons: List<SeerrSeason>,
)
