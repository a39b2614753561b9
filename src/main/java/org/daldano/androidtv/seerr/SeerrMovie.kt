/*
 * Holds one movie's details; every field except id, title and genres may be null.
 */
package org.daldano.androidtv.seerr

data class SeerrMovie(
	val id: Int,
	val title: String,
	val overview: String?,
	val posterPath: String?,
	val backdropPath: String?,
	val releaseDate: String?,
	val runtime: Int?,
	val voteAverage: Double?,
	val genres: List<String>,
	val mediaStatus: Int?,
)
