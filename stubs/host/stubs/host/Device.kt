// The device's stand-in: a TV (or a touch tablet) under Robolectric. It tells the app what it is
// (screen qualifiers, UI mode, leanback and touchscreen features, a TV's launcher provider),
// launches the activities the app starts and drops finished ones, reads what is on screen and
// feeds it keys, touches and typing.
// The host (Host) and the tests drive the app through it.
package stubs.host

import android.app.Activity
import android.app.UiModeManager
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.tv.TvContract
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.leanback.widget.SeekBar
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInputDevice

class Device(touch: Boolean) {
	private val app = RuntimeEnvironment.getApplication()
	private val activities = mutableListOf<ActivityController<out Activity>>()

	/** The remote keys come from; Compose's text fields move focus only for keys of a real device. */
	private val remote = ShadowInputDevice.makeInputDeviceNamed("remote").apply {
		InputDevice::class.java.getDeclaredField("mSources").apply { isAccessible = true }.setInt(this, InputDevice.SOURCE_DPAD)
	}

	/** One thing on screen: its text, where it is, whether it has focus or takes typing. */
	class Entry(val text: String, val bounds: Rect, val focused: Boolean, val editable: Boolean, val node: SemanticsNode?)

	init {
		RuntimeEnvironment.setQualifiers(if (touch) TOUCH else TV)
		shadowOf(app.getSystemService(UiModeManager::class.java))
			.setCurrentModeType(if (touch) Configuration.UI_MODE_TYPE_NORMAL else Configuration.UI_MODE_TYPE_TELEVISION)
		shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, !touch)
		shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touch)
		// A TV starts out of touch mode, so D-pad focus lands on buttons too.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(touch)
		// Frames come as the clock moves, one at a time, so Compose lays out between them (settle).
		ShadowChoreographer.setPaused(true)
	}

	/** The TV launcher's provider; a touch tablet has none. */
	val tvProvider: TvProvider? = if (touch) null else Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)

	/** Launches the app from the launcher, as the home screen does. */
	fun start() = launch(Intent(Intent.ACTION_MAIN).setClassName(app, "org.daldano.androidtv.ui.startup.StartupActivity"))

	val running get() = activities.isNotEmpty()
	val top: Activity get() = activities.last().get()
	val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
	val root: View get() = dialog?.window?.decorView ?: top.window.decorView

	fun launch(intent: Intent) {
		val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
		activities.lastOrNull()?.pause()?.stop()
		activities += Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup()
	}

	/** Starts what the app asked for and drops finished activities, resuming the one below. */
	fun sync() {
		while (true) launch(shadowOf(app).nextStartedActivity ?: break)
		while (activities.size > 0 && top.isFinishing) {
			activities.removeAt(activities.size - 1).pause().stop().destroy()
			activities.lastOrNull()?.restart()?.resume()
		}
	}

	/** Lets the app settle: runs the main looper until the app's worker threads have been idle a while. */
	fun settle() {
		var quiet = 0
		var rounds = 0
		while (quiet < 15 && rounds++ < 1000) {
			sync()
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
			if (running) layOutCompose(root)
			Thread.sleep(8)
			quiet = if (busy()) 0 else quiet + 1
		}
		sync()
	}

	/** Compose lays out in its draw pass, which Robolectric's window skips; the frame does it here. */
	private fun layOutCompose(view: View) {
		if (view is RootForTest) view.measureAndLayoutForTest()
		if (view is ViewGroup) for (i in 0 until view.childCount) layOutCompose(view.getChildAt(i))
	}

	/** Whether a network call or other background work of the app is running. */
	private fun busy() = Thread.getAllStackTraces().keys.any { thread ->
		thread.state == Thread.State.RUNNABLE && WORKERS.any { thread.name.startsWith(it) }
	}

	/** Settles until something on screen shows [text]; fails, naming what shows, after a few seconds. */
	fun await(text: String): Entry {
		repeat(40) {
			entries().firstOrNull { text in it.text }?.let { return it }
			settle()
		}
		error("\"$text\" never showed; the screen shows ${entries().map { it.text }}")
	}

	fun waitFor(ms: Long) {
		var left = ms
		while (left > 0) {
			val step = minOf(left, 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
			Thread.sleep(4)
			sync()
			left -= step
		}
	}

	fun entries(): List<Entry> {
		val out = mutableListOf<Entry>()
		fun visit(view: View, inFocus: Boolean) {
			val bounds = Rect()
			if (!view.isShown || !view.getGlobalVisibleRect(bounds)) return
			val focused = inFocus || view.isFocused
			when {
				view is RootForTest -> visitCompose(view.semanticsOwner.rootSemanticsNode, out)
				view is EditText -> out += Entry("{${if (view.text.isEmpty()) view.hint ?: "" else view.transformationMethod?.getTransformation(view.text, view) ?: view.text}}", bounds, focused, true, null)
				view is CompoundButton || view is android.widget.Button -> out += Entry("[${view.text}]", bounds, focused, false, null)
				view is SeekBar -> out += Entry("<${view.progress}/${view.max}>", bounds, focused, false, null)
				view is TextView && view.text.isNotBlank() -> out += Entry(view.text.toString().replace('\n', '|'), bounds, focused || view.isSelected, false, null)
			}
			// A focused row or button shares its focus with its texts; inside a list only the selected row does.
			if (view is ViewGroup) for (i in 0 until view.childCount) view.getChildAt(i).let { child ->
				visit(child, when {
					!focused || view is RootForTest -> false
					view is AdapterView<*> -> child == view.selectedView
					else -> inFocus || view.isClickable
				})
			}
		}
		visit(root, false)
		return out
	}

	private fun visitCompose(node: SemanticsNode, out: MutableList<Entry>) {
		val config = node.config
		val texts = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
		val editable = config.getOrNull(SemanticsProperties.EditableText)?.text
		val label = (listOfNotNull(editable) + texts).joinToString(" ")
		val bounds = node.boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }
		if (!bounds.isEmpty && (label.isNotBlank() || editable != null)) {
			val text = when {
				editable != null -> "{$label}"
				SemanticsActions.OnClick in config -> "[$label]" + if (SemanticsProperties.Disabled in config) " (off)" else ""
				else -> label
			}
			out += Entry(text, bounds, config.getOrNull(SemanticsProperties.Focused) == true, editable != null, node)
		}
		node.children.forEach { visitCompose(it, out) }
	}

	fun tap(text: String) {
		val all = entries()
		val entry = all.firstOrNull { it.text.trim('[', ']', '{', '}') == text } ?: all.firstOrNull { text in it.text }
			?: error("nothing shows \"$text\"")
		touch(entry.bounds.exactCenterX(), entry.bounds.exactCenterY(), entry.bounds.exactCenterX(), entry.bounds.exactCenterY())
	}

	fun touch(x1: Float, y1: Float, x2: Float, y2: Float) {
		val down = SystemClock.uptimeMillis()
		fun send(action: Int, x: Float, y: Float) {
			val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
			dialog?.dispatchTouchEvent(event) ?: top.dispatchTouchEvent(event)
			event.recycle()
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
		}
		send(MotionEvent.ACTION_DOWN, x1, y1)
		for (step in 1..10) send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10)
		send(MotionEvent.ACTION_UP, x2, y2)
		settle()
	}

	/** Types [text] at the cursor of the focused field; with [replace], in place of what it holds. */
	fun type(text: String, replace: Boolean = false) {
		val focused = root.findFocus()
		if (focused is EditText) {
			if (replace) focused.setText(text) else focused.text.insert(focused.selectionStart.coerceAtLeast(0), text)
		} else {
			val field = entries().firstOrNull { it.editable && it.focused }?.node?.config ?: error("no text field has focus")
			val old = if (replace) "" else field.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
			field[SemanticsActions.SetText].action?.invoke(AnnotatedString(old + text))
		}
		settle()
	}

	fun key(name: String) {
		val code = KeyEvent.keyCodeFromString("KEYCODE_${name.uppercase()}").takeIf { it != KeyEvent.KEYCODE_UNKNOWN }
			?: error("unknown key $name")
		val now = SystemClock.uptimeMillis()
		fun send(action: Int): Boolean {
			val source = if (name.uppercase().startsWith("DPAD")) InputDevice.SOURCE_DPAD else InputDevice.SOURCE_KEYBOARD
			val event = KeyEvent(now, SystemClock.uptimeMillis(), action, code, 0, 0, remote.id, 0, 0, source)
			shadowOf(event).setDevice(remote)
			return dialog?.dispatchKeyEvent(event) ?: top.dispatchKeyEvent(event)
		}
		val handled = send(KeyEvent.ACTION_DOWN)
		val direction = mapOf(
			KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
		)[code]
		if (!handled && direction != null) {
			// What the window does with an arrow key no view took: move focus to the next view.
			val focused = root.findFocus()
			if (focused == null) root.restoreDefaultFocus() else focused.focusSearch(direction)?.requestFocus(direction)
		}
		send(KeyEvent.ACTION_UP)
		settle()
	}

	fun shot(path: String): String {
		val view = root
		val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
		view.draw(Canvas(bitmap))
		File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
		return "$path (${view.width}x${view.height})"
	}

	fun finish() = activities.reversed().forEach { it.pause().stop().destroy() }

	companion object {
		const val TV = "w960dp-h540dp-land-television-mdpi"
		const val TOUCH = "w960dp-h540dp-land-mdpi"
		private val WORKERS = listOf("DefaultDispatcher-worker", "OkHttp ", "stand-in-player", "trvr-preview")
	}
}
