/*
 * Checks the bumper activity, the launcher preview channel, the file provider for its media, and
 * the Ui helpers that switch between TV and touch behaviour. On a TV the bumper shows, then starts
 * StartupActivity with Bumper.EXTRA set; off a TV it hands back at once. PreviewChannel.publish
 * leaves an existing channel as it is and makes a new one after removal. Ui.init reads whether the
 * device is a TV, and Ui adjusts focusability and grid scroll strategy as the window enters and
 * leaves touch mode.
 */
package trvr

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.FileNotFoundException
import java.time.Duration
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.startup.StartupActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.Device

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TV)
class TrvrTest {
	private val app = RuntimeEnvironment.getApplication()

	/**
	 * True once the StartupActivity on top was started by the bumper, which sets Bumper.EXTRA.
	 */
	private fun Device.handedBack() = (top as StartupActivity).intent.getBooleanExtra(Bumper.EXTRA, false)

	@Test
	fun theBumperHandsBackAfterItsTimeoutOrOnAKey() {
		val started = SystemClock.uptimeMillis()
		val device = Device(touch = false).apply { start(); sync() }
		// Waits out what remains of 3500 ms since launch, so the bumper is still on top, and 200
		// ms later it has handed back.
		device.waitFor(3500 - (SystemClock.uptimeMillis() - started))
		assertTrue(device.top is BumperActivity)
		device.waitFor(200)
		assertTrue(device.handedBack())
		// Launched again with the same intent, the bumper hands back on a centre key without
		// waiting for its timeout.
		device.launch(android.content.Intent(device.top.intent).setClassName(app, BumperActivity::class.java.name))
		device.key("DPAD_CENTER")
		assertTrue(device.handedBack())
	}

	@Test
	fun offATvTheBumperHandsBackAtOnce() {
		// The touch Device sets the features, so the bumper built here finishes during setup and
		// has already started StartupActivity.
		Device(touch = true)
		val bumper = Robolectric.buildActivity(BumperActivity::class.java).setup().get()
		assertTrue(bumper.isFinishing)
		assertEquals(StartupActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
	}

	@Test
	fun thePreviewChannelIsPublishedOnceAndMadeAgainWhenGone() {
		val device = Device(touch = false).apply { start(); settle() }
		// Only a TV Device has the launcher's provider, and describe lists its rows as text.
		val provider = device.tvProvider!!
		val first = provider.describe()
		// The first publish gives channel row 1 with its display name and a 195-byte logo. Its
		// poster and preview URIs point at the app's own file provider.
		assertTrue(first, first.startsWith("channel 1 ") && "display_name=trvrfin" in first && "logo=195 bytes" in first)
		assertTrue(first, "poster_art_uri=content://org.daldano.androidtv.anim/trvr_poster.png" in first && "preview_video_uri=content://org.daldano.androidtv.anim/trvr_preview.mp4" in first)
		// Publishing again while the channel exists changes nothing.
		PreviewChannel.publish(app)
		assertEquals(first, provider.describe())
		provider.removeChannels()
		PreviewChannel.publish(app)
		val again = provider.describe()
		// After removal the row ids keep counting up, so the new channel is row 3 and its program
		// row 4.
		assertTrue(again, again.startsWith("channel 3 ") && "\n  program 4 " in again && "logo=195 bytes" in again)
	}

	@Test
	fun theFileProviderServesItsThreeFilesOnly() {
		val resolver = app.contentResolver
		fun uri(name: String) = Uri.parse("content://org.daldano.androidtv.anim/$name")
		// The poster is served byte for byte from the raw resource.
		val raw = app.resources.openRawResource(R.raw.trvr_poster).readBytes()
		assertArrayEquals(raw, resolver.openInputStream(uri("trvr_poster.png"))!!.readBytes())
		// Any name other than the three files is refused with FileNotFoundException.
		assertThrows(FileNotFoundException::class.java) { resolver.openInputStream(uri("secrets.txt")) }
		assertEquals(listOf("video/mp4", "image/png"), listOf("trvr_preview.mp4", "trvr_channel.png").map { resolver.getType(uri(it)) })
	}

	@Test
	fun tvDetectionAndTouchModeSwitching() {
		Device(touch = false)
		// Ui.init reads the device kind. On a TV, ftm makes the view focusable in touch mode; off
		// a TV, the same call clears that.
		Ui.init(app)
		assertTrue(Ui.isTv())
		val view = View(app).also { Ui.ftm(it, true) }
		assertTrue(view.isFocusableInTouchMode)
		Device(touch = true)
		Ui.init(app)
		assertFalse(Ui.isTv())
		Ui.ftm(view, true)
		assertFalse(view.isFocusableInTouchMode)

		val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
		// Grids start with the aligned strategy, so a switch to item scrolling can be seen.
		fun grid() = VerticalGridView(activity).apply { focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ALIGNED }
		val swept = grid()
		val card = BaseCardView(activity).apply { isFocusableInTouchMode = true }
		// own is registered through Ui.grid and sits outside the installed tree, while swept is
		// inside it.
		val own = grid().also(Ui::grid)
		val tree = LinearLayout(activity).apply { addView(swept); addView(card) }
		activity.setContentView(LinearLayout(activity).apply { addView(tree); addView(own) })
		// installTree watches this tree for touch mode changes.
		Ui.installTree(tree)
		// The user touches the screen: the window leaves D-pad mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) // a frame passes
		// In touch mode, both grids switch to FOCUS_SCROLL_ITEM and the card stops being focusable
		// in touch mode.
		assertEquals(listOf(BaseGridView.FOCUS_SCROLL_ITEM, BaseGridView.FOCUS_SCROLL_ITEM), listOf(swept, own).map { it.focusScrollStrategy })
		assertFalse(card.isFocusableInTouchMode)
		assertTrue(Ui.touchMode())
		// A key press: the window tells its observers it left touch mode.
		tree.viewTreeObserver.javaClass.getDeclaredMethod("dispatchOnTouchModeChanged", Boolean::class.java)
			.apply { isAccessible = true }.invoke(tree.viewTreeObserver, false)
		// Leaving touch mode restores the aligned strategy on the registered grid, and
		// Ui.touchMode turns false.
		assertEquals(BaseGridView.FOCUS_SCROLL_ALIGNED, own.focusScrollStrategy)
		assertFalse(Ui.touchMode())
	}
}
