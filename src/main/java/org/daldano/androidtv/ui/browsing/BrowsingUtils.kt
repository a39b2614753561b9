/*
 * Builds a seasons request for a series id, leaving every other field at its default.
 */
package org.daldano.androidtv.ui.browsing

import java.util.UUID
import org.daldano.sdk.model.api.request.GetSeasonsRequest

object BrowsingUtils {
	@JvmStatic
	fun createSeasonsRequest(seriesId: UUID) = GetSeasonsRequest(seriesId = seriesId)
}
