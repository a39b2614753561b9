/*
 * Click handler that opens a search result by passing its media type and id to onOpen.
 */
package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrTitle

internal class SeerrSearchOpenTitle(
	private val onOpen: (String, Int) -> Unit,
	private val title: SeerrTitle,
) : () -> Unit {
	override fun invoke() {
		onOpen(title.mediaType, title.id)
	}
}
