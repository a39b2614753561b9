// Base of the HTTP stand-ins (media server, Seerr): a loopback HTTP server that routes by method and
// path pattern and speaks JSON.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

abstract class StandInServer(port: Int) {
	private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
	private val routes = mutableListOf<Triple<String, Regex, (Call) -> Reply>>()

	/** Where the server listens, for the app's settings. */
	val url: String get() = "http://${server.address.hostString}:${server.address.port}"

	class Call(val exchange: HttpExchange, val path: List<String>) {
		val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
			.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
		val body: String by lazy { exchange.requestBody.readBytes().decodeToString() }

		fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

		fun json(): JsonObject = Json.parseToJsonElement(body.ifBlank { "{}" }).jsonObject
	}

	class Reply(val code: Int, val body: ByteArray, val type: String, val headers: Map<String, String> = emptyMap())

	protected fun route(method: String, pattern: String, handler: (Call) -> Reply) {
		routes += Triple(method, Regex(pattern), handler)
	}

	fun start() = apply {
		server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
		server.createContext("/") { exchange ->
			val path = exchange.requestURI.path
			val reply = try {
				val match = routes.firstNotNullOfOrNull { (method, regex, handler) ->
					regex.matchEntire(path)?.takeIf { exchange.requestMethod == method }?.let { handler to it.groupValues.drop(1) }
				}
				match?.let { (handler, groups) -> handler(Call(exchange, groups)) } ?: error(404, "No route for ${exchange.requestMethod} $path")
			} catch (e: Exception) {
				error(500, e.toString())
			}
			reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
			exchange.responseHeaders.add("Content-Type", reply.type)
			exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
			exchange.responseBody.use { it.write(reply.body) }
		}
		server.start()
	}

	fun stop() = server.stop(0)

	companion object {
		fun json(element: JsonElement, code: Int = 200, headers: Map<String, String> = emptyMap()) =
			Reply(code, element.toString().encodeToByteArray(), "application/json", headers)

		fun error(code: Int, message: String) = json(buildJsonObject { put("message", message) }, code)

		fun file(name: String, type: String) = Reply(200, resource(name).readBytes(), type)

		fun resource(name: String) = requireNotNull(StandInServer::class.java.getResourceAsStream("/$name")) { "Missing $name" }

		fun load(name: String): JsonObject = Json.parseToJsonElement(resource(name).readBytes().decodeToString()).jsonObject
	}
}
