/*
 * Checks PlaybackInputFrameLayout's key and touch handling on its own, in a 960×540 frame holding
 * a leanback SeekBar. The listeners log every callback into events, so each test compares the log.
 * Keys and taps ask ControlsRevealListener whether to reveal, while a drag on the bar reports
 * started, seekTo and finished to TouchSeekListener. The last test checks that
 * TouchActionFocus.prepare focuses the view under a touch.
 */
package org.daldano.androidtv.ui.playback

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.leanback.widget.SeekBar
import org.daldano.androidtv.ui.TouchActionFocus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.Device

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TOUCH)
class PlaybackInputTest {
	private val events = mutableListOf<String>()
	private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
	private val frame = PlaybackInputFrameLayout(activity).apply {
		setControlsRevealListener(object : PlaybackInputFrameLayout.ControlsRevealListener {
			// Returns false once a reveal is logged, which lets the tests see that a reveal
			// happens only once.
			override fun canReveal(keyCode: Int) = "reveal" !in events
			override fun reveal() { events += "reveal" }
		})
		setTouchSeekListener(object : PlaybackInputFrameLayout.TouchSeekListener {
			override fun canSeek() = true
			override fun duration() = 60_000L
			override fun started() { events += "started" }
			override fun seekTo(position: Long) { events += "seek $position" }
			override fun finished() { events += "finished" }
		})
		// Given the leanback playback_progress id, the bar spans x 100 to 900 and y 400 to 440,
		// with max 100.
		addView(SeekBar(activity, null).apply { id = androidx.leanback.R.id.playback_progress; max = 100 }, FrameLayout.LayoutParams(800, 40).apply { topMargin = 400; leftMargin = 100 })
		activity.setContentView(this)
		// Measured and laid out explicitly so the bar has its bounds before any touch arrives.
		measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY))
		layout(0, 0, 960, 540)
	}

	/**
	 * Sends the points as one gesture: the first is DOWN, the last is UP and any in between are
	 * MOVE. Two points make DOWN then UP.
	 */
	private fun touch(vararg points: Pair<Float, Float>) = points.forEachIndexed { i, (x, y) ->
		val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
	}

	@Test
	fun aRevealKeyRevealsOnceAndItsReleaseIsSwallowed() {
		// The DOWN reveals and is consumed, and its UP is consumed too. A second UP passes
		// through. After the reveal, RIGHT is not consumed because canReveal now says no.
		assertTrue(frame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)))
		assertTrue(frame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)))
		assertFalse(frame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)))
		assertFalse(frame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
		assertEquals(listOf("reveal"), events)
	}

	@Test
	fun aTapRevealsButADragDoesNot() {
		// A 60 px move counts as a drag, so nothing is revealed, while a 1 px move still counts as
		// a tap.
		touch(200f to 100f, 260f to 100f, 260f to 100f)
		assertEquals(emptyList<String>(), events)
		touch(200f to 100f, 201f to 101f)
		assertEquals(listOf("reveal"), events)
	}

	@Test
	fun aDragOnTheBarMovesItAndSeeksOnceOnReleaseHeldBeforeTheEnd() {
		// Dragging from the bar's left end to x 500, half of its 800 px width, seeks once on
		// release to 30000 of the 60000 ms duration.
		touch(100f to 410f, 500f to 410f)
		assertEquals(listOf("started", "seek 30000", "finished"), events)
		events.clear()
		// The drag runs far past the bar and is released at 950. It seeks to 59000, held 1000 ms
		// short of the 60000 ms duration, while the bar itself shows full progress 100.
		touch(500f to 410f, 2000f to 410f, 950f to 410f)
		assertEquals(listOf("started", "seek 59000", "finished"), events)
		assertEquals(100, (frame.getChildAt(0) as SeekBar).progress)
	}

	@Test
	fun touchFocusesTheViewUnderTheFingerOffTv() {
		val button = Button(activity).apply { isFocusableInTouchMode = true }
		frame.addView(button, FrameLayout.LayoutParams(100, 50))
		frame.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY))
		frame.layout(0, 0, 960, 540)
		// The DOWN at (20, 20) falls inside the button's 100×50 box at the top left, so the button
		// takes focus on this touch device.
		TouchActionFocus.prepare(frame, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
		assertTrue(button.isFocused)
	}
}
