// Stand-in SDK: the media server's operations the app calls, one class per group.
package org.daldano.sdk.api.operations

import java.util.UUID
import kotlinx.serialization.encodeToString
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.model.api.AuthenticateUserByName
import org.daldano.sdk.model.api.AuthenticationResult
import org.daldano.sdk.model.api.BaseItemDtoQueryResult
import org.daldano.sdk.model.api.PlaybackInfoResponse
import org.daldano.sdk.model.api.PublicSystemInfo
import org.daldano.sdk.model.api.request.GetSeasonsRequest

class UserApi(private val api: ApiClient) {
	suspend fun getPublicSystemInfo() = api.request("GET", "/system/info", PublicSystemInfo.serializer())

	suspend fun authenticateUserByName(data: AuthenticateUserByName) =
		api.request("POST", "/users/authenticate", AuthenticationResult.serializer(), body = ApiClient.json.encodeToString(data))
}

class LiveTvApi(private val api: ApiClient) {
	suspend fun getLiveTvChannels(userId: UUID, addCurrentProgram: Boolean = true) = items("/livetv/channels", mapOf("userId" to userId, "addCurrentProgram" to addCurrentProgram))

	suspend fun getPrograms(userId: UUID) = items("/livetv/programs", mapOf("userId" to userId))

	suspend fun getRecordings(userId: UUID) = items("/livetv/recordings", mapOf("userId" to userId))

	suspend fun getTimers() = items("/livetv/timers", emptyMap())

	private suspend fun items(path: String, query: Map<String, Any?>) = api.request("GET", path, BaseItemDtoQueryResult.serializer(), query)
}

class TvShowsApi(private val api: ApiClient) {
	suspend fun getSeasons(request: GetSeasonsRequest) =
		api.request("GET", "/shows/${request.seriesId}/seasons", BaseItemDtoQueryResult.serializer())
}

class MediaInfoApi(private val api: ApiClient) {
	suspend fun getPlaybackInfo(itemId: UUID, userId: UUID) =
		api.request("POST", "/items/$itemId/playbackinfo", PlaybackInfoResponse.serializer(), mapOf("userId" to userId), body = "{}")
}
