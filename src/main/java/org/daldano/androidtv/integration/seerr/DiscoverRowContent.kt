/*
 * Fills a lazy row with one poster card per item and sends a card's click to onOpen with its media
 * type and id.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class DiscoverRowContent(
	private val row: DiscoverRowUi,
	private val onOpen: (mediaType: String, tmdbId: Int) -> Unit,
) : (LazyListScope) -> Unit {
	override fun invoke(lazyRow: LazyListScope) {
			// Keys join row id, media type and id, so a movie and a show with the same id still
			// get distinct keys.
			lazyRow.items(row.items, key = { "${row.id}-${it.mediaType}-${it.id}" }) { title ->
				SeerrPosterCard(title, { onOpen(title.mediaType, title.id) })
			}
		}
}
