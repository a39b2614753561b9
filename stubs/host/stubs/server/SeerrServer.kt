// Stand-in for a Seerr server (a whole server program): signs users in by asking the media server,
// keeps sessions by cookie, serves discover lists, search and details from
// stubs/data/seerr-catalogue.json, stores requests and marks what they ask for as requested.
package stubs.server

import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Signs users in through the media server, then answers discover, search, details and requests
 * from the fixed catalogue; sessions, requests and statuses live only in memory and are lost when
 * it stops, unlike the real server, which keeps them in its database.
 */
class SeerrServer(
	port: Int = 0,
	private val mediaServerUrl: String,
	catalogue: JsonObject = load("seerr-catalogue.json"),
) : StandInServer(port) {
	private val sessions = ConcurrentHashMap<String, JsonObject>()
	private val userIds = ConcurrentHashMap<String, Int>()
	private val requests = mutableListOf<JsonObject>()
	private val nextRequest = AtomicInteger(1)
	private val lists = catalogue.getValue("discover").jsonArray.map { it.jsonPrimitive.content }
	private val today = catalogue.getValue("today").jsonPrimitive.content
	private val movies = catalogue.getValue("movies").jsonArray.map { it.jsonObject }
	private val series = catalogue.getValue("series").jsonArray.map { it.jsonObject }

	/** Media status by "movie:id" / "tv:id", and season status by "tv:id:season"; requests change them. */
	private val status = ConcurrentHashMap<String, Int>().apply {
		movies.forEach { m -> m["status"]?.let { put("movie:${m.id}", it.jsonPrimitive.int) } }
		series.forEach { s ->
			s["status"]?.let { put("tv:${s.id}", it.jsonPrimitive.int) }
			s.seasons().forEach { season -> season["status"]?.let { put("tv:${s.id}:${season.number}", it.jsonPrimitive.int) } }
		}
	}

	init {
		route("POST", "/api/v1/auth/jellyfin") { call -> signIn(call.json()) }
		route("GET", "/api/v1/auth/me") { call -> session(call) { json(it) } }
		// Lists come from the catalogue, not from the movie database service the real server asks;
		// a list not named in the catalogue's discover entry answers 500.
		route("GET", "/api/v1/discover/(trending|movies|tv|movies/upcoming|tv/upcoming)") { call ->
			session(call) {
				val name = call.path[0]
				if (name !in lists) return@session error(500, "The list $name is not available")
				val titles = when (name) {
					"trending" -> movies.map { it to "movie" } + series.map { it to "tv" }
					"movies", "movies/upcoming" -> movies.map { it to "movie" }
					else -> series.map { it to "tv" }
				}
				val shown = if (name.endsWith("upcoming")) titles.filter { it.date() > today }.sortedBy { it.date() }
				else titles.sortedByDescending { it.first.getValue("popularity").jsonPrimitive.double }
				page(shown.map { (title, type) -> summary(title, type) }, call)
			}
		}
		// Matches titles by substring only; the real server's search also returns people, which
		// never appear here.
		route("GET", "/api/v1/search") { call ->
			session(call) {
				val query = call.query["query"].orEmpty()
				val found = movies.filter { query.lowercase() in it.name.lowercase() }.map { summary(it, "movie") } +
					series.filter { query.lowercase() in it.name.lowercase() }.map { summary(it, "tv") }
				page(found, call)
			}
		}
		route("GET", "/api/v1/movie/(\\d+)") { call ->
			session(call) {
				val movie = movies.firstOrNull { it.id == call.path[0].toInt() } ?: return@session error(404, "Movie not found")
				json(detail(movie, "movie"))
			}
		}
		route("GET", "/api/v1/tv/(\\d+)") { call ->
			session(call) {
				val show = series.firstOrNull { it.id == call.path[0].toInt() } ?: return@session error(404, "Series not found")
				json(detail(show, "tv"))
			}
		}
		route("POST", "/api/v1/request") { call -> session(call) { user -> request(user, call.json()) } }
		// The filter and sort parameters the real server accepts are ignored, and pageInfo carries
		// only the result count.
		route("GET", "/api/v1/request") { call ->
			session(call) { user ->
				val mine = synchronized(requests) { requests.filter { it.getValue("requestedBy") == user.getValue("id") } }
					.sortedByDescending { it.getValue("id").jsonPrimitive.int }
				val skip = call.query["skip"]?.toIntOrNull() ?: 0
				val take = call.query["take"]?.toIntOrNull() ?: 20
				json(buildJsonObject {
					put("pageInfo", buildJsonObject { put("results", mine.size) })
					put("results", JsonArray(mine.drop(skip).take(take).map { request ->
						JsonObject(request - "requestedBy" + ("media" to media(request.getValue("type").text, request.getValue("tmdbId").jsonPrimitive.int)))
					}))
				})
			}
		}
		// Every image path gets the same picture, unlike the real proxy, which fetches the image
		// the path names.
		route("GET", "/imageproxy/.*") { file("image.png", "image/png") }
	}

	/** Asks the media server whether the user name and password are right, as Seerr does. */
	private fun signIn(body: JsonObject): Reply {
		val username = body["username"]?.jsonPrimitive?.content.orEmpty()
		val connection = URL("$mediaServerUrl/users/authenticate").openConnection() as HttpURLConnection
		connection.requestMethod = "POST"
		connection.doOutput = true
		connection.setRequestProperty("Content-Type", "application/json")
		connection.outputStream.use {
			it.write(buildJsonObject { put("username", username); put("pw", body["password"]?.jsonPrimitive?.content.orEmpty()) }.toString().toByteArray())
		}
		val accepted = connection.responseCode == 200
		connection.disconnect()
		if (!accepted) return error(401, "Unauthorized")
		val user = buildJsonObject {
			put("id", userIds.computeIfAbsent(username.lowercase()) { userIds.size + 1 })
			put("displayName", username)
			put("username", username)
		}
		val cookie = UUID.randomUUID().toString()
		sessions[cookie] = user
		return json(user, headers = mapOf("Set-Cookie" to "connect.sid=$cookie; Path=/; HttpOnly"))
	}

	private fun session(call: Call, block: (JsonObject) -> Reply): Reply {
		val cookie = call.header("Cookie").orEmpty().split(';').map { it.trim() }
			.firstOrNull { it.startsWith("connect.sid=") }?.substringAfter('=')
		return cookie?.let(sessions::get)?.let(block) ?: error(401, "Unauthorized")
	}

	private fun request(user: JsonObject, body: JsonObject): Reply {
		val type = body["mediaType"]?.jsonPrimitive?.content
		val id = body["mediaId"]?.jsonPrimitive?.intOrNull ?: return error(400, "mediaId is required")
		val seasons = when (type) {
			"movie" -> {
				if (movies.none { it.id == id }) return error(404, "Movie not found")
				if ((status["movie:$id"] ?: 1) != 1) return error(409, "This movie is already requested or available")
				status["movie:$id"] = PENDING
				emptyList()
			}
			"tv" -> {
				val show = series.firstOrNull { it.id == id } ?: return error(404, "Series not found")
				val open = show.seasons().map { it.number }.filter { (status["tv:$id:$it"] ?: 1) == 1 }
				val asked = body["seasons"]?.let { if (it is JsonPrimitive) open else it.jsonArray.map { n -> n.jsonPrimitive.int } }.orEmpty()
				if (asked.isEmpty() || asked.any { it !in open }) return error(409, "No requestable seasons in $asked")
				asked.forEach { status["tv:$id:$it"] = PENDING }
				status.putIfAbsent("tv:$id", PENDING)
				asked
			}
			else -> return error(400, "Unknown media type $type")
		}
		val request = buildJsonObject {
			put("id", nextRequest.getAndIncrement())
			// Requests always start with status 1 here; the real server approves them at once for
			// users allowed to auto-approve.
			put("status", 1)
			put("createdAt", java.time.Instant.now().toString())
			put("type", type)
			put("tmdbId", id)
			put("seasons", JsonArray(seasons.map { buildJsonObject { put("seasonNumber", it) } }))
			put("requestedBy", user.getValue("id"))
		}
		synchronized(requests) { requests += request }
		return json(JsonObject(request - "requestedBy" - "type" - "tmdbId" + ("media" to media(type, id))), 201)
	}

	private fun media(type: String, id: Int) = buildJsonObject {
		put("mediaType", type)
		put("tmdbId", id)
		status["$type:$id"]?.let { put("status", it) }
	}

	private fun summary(title: JsonObject, type: String) = buildJsonObject {
		put("id", title.id)
		put("mediaType", type)
		listOf("title", "name", "overview", "posterPath", "releaseDate", "firstAirDate", "voteAverage").forEach { key -> title[key]?.let { put(key, it) } }
		status["$type:${title.id}"]?.let { put("mediaInfo", buildJsonObject { put("status", it) }) }
	}

	private fun detail(title: JsonObject, type: String): JsonObject {
		val seasons = title["seasons"]?.jsonArray?.map { season ->
			JsonObject(season.jsonObject - "status")
		}
		return JsonObject(summary(title, type) - "mediaInfo" + listOfNotNull(
			"genres" to JsonArray(title.getValue("genres").jsonArray.map { buildJsonObject { put("name", it) } }),
			title["runtime"]?.let { "runtime" to it },
			seasons?.let { "seasons" to JsonArray(it) },
			"mediaInfo" to buildJsonObject {
				status["$type:${title.id}"]?.let { put("status", it) }
				if (type == "tv") put("seasons", JsonArray(title.seasons().mapNotNull { season ->
					status["tv:${title.id}:${season.number}"]?.let { buildJsonObject { put("seasonNumber", season.number); put("status", it) } }
				}))
			},
		))
	}

	private fun page(results: List<JsonObject>, call: Call): Reply {
		val page = call.query["page"]?.toIntOrNull() ?: 1
		return json(buildJsonObject {
			put("page", page)
			put("totalResults", results.size)
			put("results", JsonArray(results.drop((page - 1) * PAGE).take(PAGE)))
		})
	}

	private companion object {
		const val PAGE = 20
		const val PENDING = 2

		val JsonObject.id get() = getValue("id").jsonPrimitive.int
		val JsonObject.name get() = (this["title"] ?: getValue("name")).jsonPrimitive.content
		val JsonObject.number get() = getValue("seasonNumber").jsonPrimitive.int
		val JsonElement.text get() = jsonPrimitive.content

		fun JsonObject.seasons() = this["seasons"]?.jsonArray?.map { it.jsonObject }.orEmpty()

		fun Pair<JsonObject, String>.date() = (first["releaseDate"] ?: first.getValue("firstAirDate")).jsonPrimitive.content
	}
}
