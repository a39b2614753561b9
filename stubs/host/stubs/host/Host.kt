// The device's stand-in, run by HostMain: boots the app's launcher activity under Robolectric as a TV
// (or, with --touch, a touch tablet), then reads commands from standard input until "quit" and
// prints the screen after each:
//   screen | tap TEXT | type TEXT | key NAME | touch X Y | drag X1 Y1 X2 Y2 | wait MS | shot FILE.png
//   | clear (empties the focused field) | start (launches the app again from the launcher)
//   | tvprovider (what the launcher's provider holds) | tvprovider clear (removes its channels)
package stubs.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.TV)
class Host {
	private var lastToast: Any? = null

	@Test
	fun session() {
		val device = Device(System.getProperty("host.touch") == "true")
		device.start()
		device.settle()
		print(device)
		val input = System.`in`.bufferedReader()
		while (true) {
			val line = input.readLine()?.trim() ?: break
			if (line == "quit") break
			if (line.isEmpty()) continue
			val (command, rest) = line.substringBefore(' ') to line.substringAfter(' ', "")
			val numbers = rest.split(' ').mapNotNull { it.toFloatOrNull() }
			try {
				when (command) {
					"screen" -> Unit
					"start" -> device.start()
					"tvprovider" -> device.tvProvider?.run { if (rest == "clear") removeChannels() else println(describe()) } ?: println("! no TV launcher here")
					"tap" -> device.tap(rest)
					"type" -> device.type(rest)
					"clear" -> device.type("", replace = true)
					"key" -> device.key(rest)
					"touch" -> device.touch(numbers[0], numbers[1], numbers[0], numbers[1])
					"drag" -> device.touch(numbers[0], numbers[1], numbers[2], numbers[3])
					"wait" -> device.waitFor(numbers[0].toLong())
					"shot" -> println("saved " + device.shot(rest))
					else -> println("? unknown command: $command")
				}
			} catch (e: Exception) {
				println("! $command failed: $e")
			}
			device.settle()
			print(device)
		}
		device.finish()
		println("bye")
	}

	private fun print(device: Device) {
		if (!device.running) return println("-- the app is closed; \"start\" launches it --")
		println("-- ${device.top.javaClass.simpleName}${if (device.dialog != null) " + dialog" else ""} --")
		device.entries().forEach { println((if (it.focused) "> " else "  ") + it.text) }
		ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
			lastToast = it
			println("  toast: ${ShadowToast.getTextOfLatestToast()}")
		}
		println("--")
	}
}
