// Starts the device's stand-in: the stand-in servers (media server, Seerr) on this machine's
// loopback, then the app under Robolectric (Host), which reads a user's commands from standard input.
package stubs.host

import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import stubs.server.MediaServer
import stubs.server.SeerrServer

object HostMain {
	@JvmStatic
	fun main(args: Array<String>) {
		val flags = args.flatMap { it.split(' ') }.filter { it.isNotBlank() }
		fun port(name: String, default: Int) = flags.getOrNull(flags.indexOf(name) + 1)?.takeIf { name in flags }?.toInt() ?: default
		val media = MediaServer(port("--media-port", 8096)).apply { start() }
		val seerr = SeerrServer(port("--seerr-port", 5055), media.url).apply { start() }
		println("media server: ${media.url}")
		println("seerr server: ${seerr.url}")
		System.setProperty("host.touch", ("--touch" in flags).toString())
		val result = JUnitCore.runClasses(if ("--example" in flags) Class.forName("example.PiecesExample") else Host::class.java)
		result.failures.forEach { System.err.println(it.trace) }
		media.stop()
		seerr.stop()
		exitProcess(if (result.wasSuccessful()) 0 else 1)
	}
}
