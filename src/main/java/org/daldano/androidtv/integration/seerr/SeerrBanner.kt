package org.daldano.androidtv.integration.seerr

/** One transient message over the Seerr panes. */
sealed interface SeerrBanner {
	/** The request was sent. */
	data object Requested : SeerrBanner

	/** A message shown as given. */
	data class Text(val message: String) : SeerrBanner
}
