// Stand-in SDK: the query of a series' seasons.
package org.daldano.sdk.model.api.request

import java.util.UUID

data class GetSeasonsRequest(val seriesId: UUID)
