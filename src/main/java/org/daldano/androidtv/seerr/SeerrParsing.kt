/*
 * Turns Seerr HTTP response bodies into the app's Seerr models while tolerating missing, null or
 * oddly typed fields. Each parser reads the body once through the lenient seerrJson instance and
 * then reads fields through the private text, int and double helpers. Those helpers yield null
 * rather than throwing, so fallbacks and defaults fill the gaps. A body that is not a JSON object
 * still throws from String.asObject, except in errorMessage, which catches the failure.
 */
package org.daldano.androidtv.seerr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Defensive Seerr JSON normalization.
 */
internal val seerrJson = Json {
    // Unknown keys are skipped, and lenient parsing accepts loosely formatted input, so extra or
    // unusual server fields do not fail a parse.
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
}

internal fun parseTitles(body: String): List<SeerrTitle> {
    // A missing or non-array "results" yields an empty list rather than an error.
    val results = body.asObject()["results"] as? JsonArray ?: return emptyList()
    return results.mapNotNull { element ->
        val o = element.asObject() ?: return@mapNotNull null
        val mediaType = o["mediaType"]?.text
        val id = o["id"]?.int
        // Rows with any other mediaType, or without a numeric id, are dropped, and this check is
        // what makes the later mediaType!! non-null.
        if (mediaType !in listOf("movie", "tv") || id == null) return@mapNotNull null
        SeerrTitle(
            id = id,
            mediaType = mediaType!!,
            title = o["title"]?.text ?: o["name"]?.text ?: "Untitled",
            overview = o["overview"]?.text,
            posterPath = o["posterPath"]?.text,
            backdropPath = o["backdropPath"]?.text,
            date = o["releaseDate"]?.text ?: o["firstAirDate"]?.text,
            voteAverage = o["voteAverage"]?.double,
            mediaStatus = o["mediaInfo"].asObject()?.get("status")?.int,
        )
    }
}

/**
 * A blank body gives a user with all fields null, and the username falls back to jellyfinUsername.
 */
internal fun parseUser(body: String): SeerrUser = body.takeIf { it.isNotBlank() }
    ?.let {
        val o = it.asObject()
        SeerrUser(o["id"]?.int, o["displayName"]?.text, o["username"]?.text ?: o["jellyfinUsername"]?.text)
    } ?: SeerrUser(null, null, null)

internal fun parseMovie(body: String): SeerrMovie {
    val o = body.asObject()
    return SeerrMovie(
        id = o["id"]?.int ?: 0,
        title = o["title"]?.text ?: "Untitled",
        overview = o["overview"]?.text,
        posterPath = o["posterPath"]?.text,
        backdropPath = o["backdropPath"]?.text,
        releaseDate = o["releaseDate"]?.text,
        runtime = o["runtime"]?.int,
        voteAverage = o["voteAverage"]?.double,
        genres = o["genres"].asArray().mapNotNull { it.asObject()?.get("name")?.text },
        mediaStatus = o["mediaInfo"].asObject()?.get("status")?.int,
    )
}

internal fun parseSeries(body: String): SeerrSeries {
    val o = body.asObject()
    // Maps each season number to its status from mediaInfo; entries without a seasonNumber are
    // dropped, and a duplicate number keeps the last one seen.
    val mediaInfoSeasons = o["mediaInfo"].asObject()?.get("seasons").asArray().mapNotNull {
        val s = it.asObject() ?: return@mapNotNull null
        (s["seasonNumber"]?.int ?: return@mapNotNull null) to s["status"]?.int
    }.toMap()
    return SeerrSeries(
        id = o["id"]?.int ?: 0,
        name = o["name"]?.text ?: o["title"]?.text ?: "Untitled",
        overview = o["overview"]?.text,
        posterPath = o["posterPath"]?.text,
        backdropPath = o["backdropPath"]?.text,
        firstAirDate = o["firstAirDate"]?.text,
        voteAverage = o["voteAverage"]?.double,
        genres = o["genres"].asArray().mapNotNull { it.asObject()?.get("name")?.text },
        mediaStatus = o["mediaInfo"].asObject()?.get("status")?.int,
        seasons = o["seasons"].asArray().mapNotNull {
            // Seasons without a number are skipped, and the result is sorted by number, so a
            // server order of 2, 0, 1 becomes 0, 1, 2.
            val season = it.asObject() ?: return@mapNotNull null
            val number = season["seasonNumber"]?.int ?: return@mapNotNull null
            // The status from mediaInfo wins over the season's own status whenever
            // mediaInfoSeasons has an entry for that number.
            SeerrSeason(
                seasonNumber = number,
                name = season["name"]?.text,
                episodeCount = season["episodeCount"]?.int,
                airDate = season["airDate"]?.text,
                status = mediaInfoSeasons[number] ?: season["status"]?.int,
            )
        }.sortedBy { it.seasonNumber },
    )
}

/**
 * A blank body yields a placeholder with id 0 and request status 1, the same defaults
 * parseRequestObject uses.
 */
internal fun parseRequest(body: String): SeerrMediaRequest =
    if (body.isBlank()) SeerrMediaRequest(0, 1, null, null, null, emptyList(), null) else parseRequestObject(body.asObject())

internal fun parseRequestList(body: String): List<SeerrMediaRequest> =
    body.asObject()["results"].asArray().mapNotNull(JsonElement::asObject).map(::parseRequestObject)

private fun parseRequestObject(o: JsonObject): SeerrMediaRequest {
    val media = o["media"].asObject()
    val seasons = o["seasons"].asArray().mapNotNull { it.asObject()?.get("seasonNumber")?.int }
    // The title is the first non-blank trimmed value among media.title, media.name, title and
    // name; the poster prefers the media's path over the top-level one.
    return SeerrMediaRequest(
        id = o["id"]?.int ?: 0,
        requestStatus = o["status"]?.int ?: 1,
        mediaType = media?.get("mediaType")?.text,
        tmdbId = media?.get("tmdbId")?.int,
        mediaStatus = media?.get("status")?.int,
        seasonNumbers = seasons,
        createdAt = o["createdAt"]?.text,
        title = sequenceOf(media?.get("title"), media?.get("name"), o["title"], o["name"])
            .mapNotNull { it?.text?.trim()?.takeIf(String::isNotEmpty) }
            .firstOrNull(),
        posterPath = media?.get("posterPath")?.text?.takeIf(String::isNotBlank)
            ?: o["posterPath"]?.text?.takeIf(String::isNotBlank),
    )
}

/**
 * Falls back to the first 180 characters of the trimmed raw body when it is not a JSON object, for
 * example an HTML error page.
 */
internal fun errorMessage(body: String, code: Int): String {
    if (body.isBlank()) return "Seerr returned HTTP $code"
    return try {
        val o = body.asObject()
        o["message"]?.text ?: o["error"]?.text ?: "Seerr returned HTTP $code"
    } catch (_: Exception) {
        body.trim().take(180).ifBlank { "Seerr returned HTTP $code" }
    }
}

private fun String.asObject(): JsonObject = seerrJson.parseToJsonElement(this).jsonObject

private fun JsonElement?.asObject(): JsonObject? = this as? JsonObject

private fun JsonElement?.asArray(): List<JsonElement> = (this as? JsonArray)?.toList().orEmpty()

/**
 * Numbers and booleans come back as their literal text, for example 5 becomes "5".
 */
private val JsonElement.text: String?
    get() = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.contentOrNull

/**
 * Also handles strings and decimals: "3" gives 3, and 7.9 or "7.9" gives 7, because toInt
 * truncates.
 */
private val JsonElement.int: Int?
    get() = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.let { it.intOrNull ?: it.content.toDoubleOrNull()?.toInt() }

private val JsonElement.double: Double?
    get() = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.let { it.doubleOrNull ?: it.content.toDoubleOrNull() }
