package org.daldano.androidtv.integration.seerr

/** Pages of the Seerr integration. */
sealed interface SeerrPage {

	/** The discovery feed. */
	data object Discover : SeerrPage

	/** The user's own Seerr page. */
	data object Mine : SeerrPage

	/** The search page. */
	data object Search : SeerrPage

	/** A media title's detail page. */
	data class Detail(val mediaType: String, val tmdbId: Int) : SeerrPage
}
