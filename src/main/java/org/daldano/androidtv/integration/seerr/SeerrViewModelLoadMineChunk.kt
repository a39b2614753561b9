package org.daldano.androidtv.integration.seerr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.daldano.androidtv.seerr.SeerrMediaRequest

/** Fan-out enrichment of one chunk of requests, awaiting all lookups together. */
internal suspend fun CoroutineScope.enrichChunk(
	chunk: List<SeerrMediaRequest>,
	model: SeerrViewModel,
): List<SeerrMediaRequest> = chunk.map { async { model.enrichOne(it) } }.awaitAll()
