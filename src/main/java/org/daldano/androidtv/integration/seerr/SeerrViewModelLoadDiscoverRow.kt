package org.daldano.androidtv.integration.seerr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts loading one discover row in its own child coroutine. */
internal fun CoroutineScope.loadDiscoverRow(model: SeerrViewModel, rowId: DiscoverRowId) {
	// Returns at once, so each row loads alongside its sibling rows.
	launch { model.loadRow(rowId) }
}
