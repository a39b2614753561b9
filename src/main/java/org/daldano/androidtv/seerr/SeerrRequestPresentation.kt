package org.daldano.androidtv.seerr

internal fun SeerrMediaRequest.displayTitle(movieLabel: String, seriesLabel: String): String {
    title?.trim()?.takeIf(String::isNotEmpty)?.let { return it }
    val mediaLabel = if (mediaType == "tv") seriesLabel else movieLabel
    return when {
        // Id 0 is the placeholder for a missing id, so only positive ids are shown.
        id > 0 -> "$mediaLabel - Request #$id"
        tmdbId != null -> "$mediaLabel - TMDB #$tmdbId"
        else -> "$mediaLabel - Title unavailable"
    }
}

/**
 * Blank detail values never overwrite an existing title or poster.
 */
internal fun SeerrMediaRequest.withDetailMetadata(detailTitle: String?, detailPosterPath: String?): SeerrMediaRequest = copy(
    title = detailTitle?.trim()?.takeIf(String::isNotEmpty) ?: this.title,
    posterPath = detailPosterPath?.takeIf(String::isNotBlank) ?: this.posterPath,
)

/**
 * Reapplies completed detail metadata to the newest request snapshot only when a
 * request row's immutable media identity still matches. Status, timestamps, and
 * user-specific actions therefore always come from the latest list refresh.
 */
internal fun mergeRequestMetadata(
    current: List<SeerrMediaRequest>,
    completed: List<SeerrMediaRequest>,
): List<SeerrMediaRequest> {
    val completedById = completed.associateBy(SeerrMediaRequest::id)
    return current.map { request ->
        val detailed = completedById[request.id] ?: return@map request
        // A reused id that now points at different media must not inherit the old title or poster.
        if (detailed.tmdbId != request.tmdbId || detailed.mediaType != request.mediaType) return@map request
        request.withDetailMetadata(detailed.title, detailed.posterPath)
    }
}
