// Stand-in for the media server (the real one is a whole server program): serves sign-in, Live TV,
// seasons, playback info, streams and images from stubs/data/media-server.json, computed per user.
package stubs.server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Answers a few of the media server's routes from fixed JSON data; sign-in tokens live only in
 * this object's map and are lost when it stops, unlike the real server, which keeps them in its
 * database.
 */
class MediaServer(port: Int = 0, private val data: JsonObject = load("media-server.json")) : StandInServer(port) {
	private val tokens = ConcurrentHashMap<String, JsonObject>()
	private val users = data.list("users")
	private val channels = data.list("channels")
	private val serverInfo = data.getValue("server").jsonObject

	init {
		route("GET", "/system/info") { json(buildJsonObject { put("serverName", serverInfo.text("name")) }) }
		route("POST", "/users/authenticate") { call ->
			val body = call.json()
			val user = users.firstOrNull {
				it.text("name").equals(body.text("username"), ignoreCase = true) && it.text("password") == body.text("pw")
			} ?: return@route error(401, "Invalid user name or password")
			val token = UUID.randomUUID().toString()
			tokens[token] = user
			json(buildJsonObject {
				put("user", userDto(user))
				put("accessToken", token)
				put("serverId", serverInfo.text("id"))
			})
		}
		route("GET", "/livetv/channels") { call ->
			liveTv(call) { user ->
				val favorites = user["favorites"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
				items(channels.map { channel ->
					buildJsonObject {
						put("id", channel.text("id"))
						put("name", channel.text("name"))
						put("channelNumber", channel.text("channelNumber"))
						if (call.query["addCurrentProgram"] == "true") channel["program"]?.let {
							put("currentProgram", buildJsonObject {
								put("id", id("program", channel.text("id")))
								put("name", it.jsonPrimitive.content)
							})
						}
						put("userData", buildJsonObject { put("isFavorite", channel.text("channelNumber") in favorites) })
					}
				})
			}
		}
		route("GET", "/livetv/programs") { call -> liveTv(call) { items(entries("guide")) } }
		route("GET", "/livetv/recordings") { call -> liveTv(call) { items(entries("recordings")) } }
		route("GET", "/livetv/timers") { call ->
			liveTv(call) { user ->
				if (user.policy("enableLiveTvManagement")) items(entries("timers")) else error(403, "Live TV management is not allowed")
			}
		}
		route("GET", "/shows/([^/]+)/seasons") { call ->
			signedIn(call) {
				val series = data.list("series").firstOrNull { it.text("id") == call.path[0] } ?: return@signedIn error(404, "No series ${call.path[0]}")
				items(series.list("seasons").map { season ->
					buildJsonObject {
						put("id", id("season", series.text("id") + season["name"]))
						put("name", season.text("name"))
						season["index"]?.let { put("indexNumber", it) }
					}
				})
			}
		}
		// Only Live TV channels from the data are found here, so any other item id gets 404, while
		// the real server answers playback info for any playable item.
		route("POST", "/items/([^/]+)/playbackinfo") { call -> liveTv(call) { playbackInfo(channel(call) ?: return@liveTv error(404, "No item")) } }
		route("GET", "/videos/([^/]+)/(stream|transcode)") { call -> stream(call) }
		// Every item id and image type gets the same picture here; the real server sends the
		// item's own image.
		route("GET", "/items/([^/]+)/image") { file("image.png", "image/png") }
	}

	private fun playbackInfo(channel: JsonObject) = json(buildJsonObject {
		putJsonArray("mediaSources") {
			addJsonObject {
				put("id", id("source", channel.text("id")))
				put("runTimeTicks", 1800L * 10_000_000)
				putJsonArray("mediaStreams") {
					addJsonObject {
						put("type", "VIDEO")
						put("index", 0)
						put("width", channel.getValue("width").jsonPrimitive.int)
						put("height", channel.getValue("height").jsonPrimitive.int)
					}
					channel.getValue("audio").jsonArray.forEachIndexed { i, language ->
						addJsonObject {
							put("type", "AUDIO")
							put("index", i + 1)
							put("language", language)
						}
					}
				}
			}
		}
		put("playSessionId", UUID.randomUUID().toString())
	})

	/** Direct play (static), direct stream or transcode; a method the data lists as failing answers an error. */
	private fun stream(call: Call): Reply {
		if (call.query["token"]?.let(tokens::get) == null) return error(401, "Not signed in")
		val channel = channel(call) ?: return error(404, "No item")
		val method = when {
			call.path[1] == "transcode" -> "transcode"
			call.query["static"] == "true" -> "directPlay"
			else -> "directStream"
		}
		if (method == "transcode") {
			val capped = call.query["maxWidth"]?.toIntOrNull()?.let { it <= 1920 } == true &&
				call.query["maxHeight"]?.toIntOrNull()?.let { it <= 1080 } == true &&
				call.query["videoBitRate"]?.toIntOrNull()?.let { it in 1..20_000_000 } == true &&
				call.query["audioCodec"]?.split(',')?.contains("aac") == true
			// Out-of-range caps give 400 here, while the real server transcodes within whatever
			// caps it is sent.
			if (!capped) return error(400, "Transcode caps out of range: ${call.query}")
		}
		val fails = channel.getValue("fails").jsonArray.map { it.jsonPrimitive.content }
		if (method in fails) return error(500, "$method is not possible for ${channel.text("name")}")
		return file("stream.mp4", "video/mp4")
	}

	private fun channel(call: Call) = channels.firstOrNull { it.text("id") == call.path[0] }

	private fun entries(name: String): List<JsonObject> = data.list(name).map { entry ->
		val channel = channels.first { it.text("channelNumber") == entry.text("channel") }
		buildJsonObject {
			put("id", id(name, entry.toString()))
			put("name", entry.text("name"))
			put("channelName", channel.text("name"))
			put("startDate", entry.text("start"))
			put("endDate", entry.text("end"))
		}
	}.sortedBy { it.text("startDate") }

	private fun userDto(user: JsonObject) = buildJsonObject {
		listOf("id", "name", "policy", "configuration").forEach { key -> user[key]?.let { put(key, it) } }
	}

	private fun signedIn(call: Call, block: (JsonObject) -> Reply): Reply =
		call.header("X-Token")?.let(tokens::get)?.let(block) ?: error(401, "Not signed in")

	private fun liveTv(call: Call, block: (JsonObject) -> Reply) = signedIn(call) { user ->
		if (user.policy("enableLiveTvAccess")) block(user) else error(403, "Live TV is not allowed")
	}

	private fun items(items: List<JsonElement>) = json(buildJsonObject {
		put("items", JsonArray(items))
		put("totalRecordCount", items.size)
	})

	private fun JsonObject.policy(name: String) = this["policy"]?.jsonObject?.get(name)?.jsonPrimitive?.boolean == true

	private companion object {
		fun JsonObject.text(name: String) = getValue(name).jsonPrimitive.content

		fun JsonObject.list(name: String) = getValue(name).jsonArray.map { it.jsonObject }

		fun id(kind: String, key: String) = UUID.nameUUIDFromBytes("$kind:$key".toByteArray()).toString()
	}
}
