/*
 * State of one discover row: its key, a loading flag, an optional error and its titles.
 */
package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrTitle

data class DiscoverRowUi(
    val id: DiscoverRowId,
    val loading: Boolean,
    val error: String?,
    val items: List<SeerrTitle>,
)
