/*
 * Invokes onOpen with the fixed type and the request's tmdbId, and does nothing when tmdbId is
 * null.
 */
package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrMediaRequest

internal class MineRequestOpen(
	private val request: SeerrMediaRequest,
	private val onOpen: (String, Int) -> Unit,
	private val type: String,
) : () -> Unit {
	override fun invoke() {
		request.tmdbId?.let { onOpen(type, it) }
	}
}
