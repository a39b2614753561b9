/*
 * Draws one search result in a lazy grid. It takes the title at the given index and shows it as a
 * poster card; clicking the card passes the title's media type and id to onOpen.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import org.daldano.androidtv.seerr.SeerrTitle

internal class SeerrSearchTitleItem(
	private val items: List<SeerrTitle>,
	private val onOpen: (String, Int) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyGridItemScope, index: Int) {
		val title = items[index]
		SeerrPosterCard(
			title = title,
			onClick = SeerrSearchOpenTitle(onOpen, title),
		)
	}
}
