// Stand-in SDK: the media server's JSON models, as the media-server stand-in sends them.
package org.daldano.sdk.model.api

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

typealias Id = @Serializable(UUIDSerializer::class) UUID

object UUIDSerializer : KSerializer<UUID> {
	override val descriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)
	override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())
	override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
}

@Serializable
data class BaseItemDto(
	val id: Id,
	val name: String? = null,
	val channelNumber: String? = null,
	val channelName: String? = null,
	val currentProgram: BaseItemDto? = null,
	val userData: UserItemDataDto? = null,
	val indexNumber: Int? = null,
	val startDate: String? = null,
	val endDate: String? = null,
)

@Serializable
data class UserItemDataDto(val isFavorite: Boolean = false)

@Serializable
data class BaseItemDtoQueryResult(val items: List<BaseItemDto> = emptyList(), val totalRecordCount: Int = 0)

@Serializable
data class UserDto(
	val id: Id,
	val name: String? = null,
	val policy: UserPolicy? = null,
	val configuration: UserConfiguration? = null,
)

@Serializable
data class UserPolicy(val enableLiveTvAccess: Boolean = false, val enableLiveTvManagement: Boolean = false)

@Serializable
data class UserConfiguration(val audioLanguagePreference: String? = null)

@Serializable
data class AuthenticateUserByName(val username: String, val pw: String)

@Serializable
data class AuthenticationResult(val user: UserDto, val accessToken: String, val serverId: String)

@Serializable
data class PublicSystemInfo(val serverName: String? = null)

@Serializable
data class PlaybackInfoResponse(val mediaSources: List<MediaSourceInfo> = emptyList(), val playSessionId: String? = null)

@Serializable
data class MediaSourceInfo(
	val id: String,
	val runTimeTicks: Long? = null,
	val mediaStreams: List<MediaStream>? = null,
)

@Serializable
data class MediaStream(
	val type: MediaStreamType,
	val index: Int,
	val language: String? = null,
	val width: Int? = null,
	val height: Int? = null,
)

@Serializable
enum class MediaStreamType { AUDIO, VIDEO, SUBTITLE }
