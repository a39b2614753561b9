package org.daldano.androidtv.integration.seerr

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.daldano.androidtv.seerr.SeerrApiClient

/** Runs [block] against [api] inside its own coroutine context and returns its result. */
internal suspend fun <T> SeerrViewModel.execute(api: SeerrApiClient, block: (SeerrApiClient) -> T): T =
	withContext(Dispatchers.IO) { block(api) }
