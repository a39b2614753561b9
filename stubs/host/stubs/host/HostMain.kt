// Starts the device's stand-in: the stand-in servers on this machine's loopback, then the app under
// Robolectric (Host), which reads a user's commands from standard input.
package stubs.host

import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import stubs.server.MediaServer

object HostMain {
	@JvmStatic
	fun main(args: Array<String>) {
		val flags = args.flatMap { it.split(' ') }.filter { it.isNotBlank() }
		fun port(name: String, default: Int) = flags.getOrNull(flags.indexOf(name) + 1)?.takeIf { name in flags }?.toInt() ?: default
		val media = MediaServer(port("--media-port", 8096)).start()
		println("media server: ${media.url}")
		System.setProperty("host.touch", ("--touch" in flags).toString())
		val result = JUnitCore.runClasses(Host::class.java)
		result.failures.forEach { System.err.println(it.trace) }
		media.stop()
		exitProcess(if (result.wasSuccessful()) 0 else 1)
	}
}
