package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrMediaRequest
import org.daldano.androidtv.seerr.SeerrTitle

/** Immutable UI state. */
data class SeerrUiState(
	val auth: SeerrAuth = SeerrAuth.Checking,
	val stack: List<SeerrPage> = listOf(SeerrPage.Discover),
	val discoverRows: List<DiscoverRowUi> = emptyList(),
	val searchQuery: String = "",
	val searchResults: List<SeerrTitle> = emptyList(),
	val searchLoading: Boolean = false,
	val searchError: String? = null,
	val detail: DetailUi? = null,
	val detailLoading: Boolean = false,
	val detailError: String? = null,
	val selectedSeasons: Set<Int> = emptySet(),
	val mine: List<SeerrMediaRequest> = emptyList(),
	val mineLoading: Boolean = false,
	val mineError: String? = null,
	val submitting: Boolean = false,
	val banner: SeerrBanner? = null,
)
