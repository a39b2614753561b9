package org.daldano.androidtv.ui.itemdetail

import org.daldano.androidtv.ui.browsing.BrowsingUtils
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.tvShowsApi
import org.daldano.sdk.model.api.BaseItemDto
import java.util.UUID

/**
 * Fetches the seasons of the series [seriesId], in the order the server returns them.
 */
suspend fun fetchInlineSeasons(
	seriesId: UUID,
	api: Lazy<ApiClient>,
): List<BaseItemDto> = api.value.tvShowsApi
	.getSeasons(BrowsingUtils.createSeasonsRequest(seriesId))
	.content.items
