/*
 * Plays Live TV channels on a signed-in touch device and checks what the player shows. The tests
 * cover the preferred audio stream, falling back from direct play to direct stream, then
 * transcode, then giving up, and hidden controls returning on a tap, with a drag on the bar
 * seeking on release.
 */
package org.daldano.androidtv.ui.playback

import androidx.media3.exoplayer.text.TextRenderer
import org.daldano.androidtv.signedInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.Device

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TOUCH)
class PlaybackTest {
	/**
	 * Finds the channel through the search field and taps its row, whose text is the name followed
	 * by "|". It then waits a second for playback and returns the playback activity on top.
	 */
	private fun Device.play(channel: String): PlaybackActivity {
		tap("{") // the search field
		type(channel, replace = true)
		tap("$channel|")
		waitFor(1000)
		return top as PlaybackActivity
	}

	@Test
	fun aChannelPlaysWithThePreferredAudioAndFallsBackWhenStreamsFail() {
		val device = signedInDevice().apply { tap("Live TV"); await("Tap a channel to watch") }
		val player = device.play("News 24").player
		device.await("Morning Headlines • Direct play")
		// Renderer 0 is the text renderer, with legacy decoding turned on.
		assertTrue((player.getRenderer(0) as TextRenderer).legacyDecodingEnabled)
		// The stream URL asks for audio stream 2, the one in the preferred language.
		assertTrue(player.currentMediaItem!!.uri.contains("audioStreamIndex=2"))
		// Each channel ends on a different playback mode, and the last one cannot be played at
		// all.
		for ((channel, shows) in listOf("Movie Classics" to "Casablanca • Direct stream", "Cinema 4K" to "Space Odyssey • Transcode", "Broken Feed" to "This could not be played.")) {
			device.key("BACK")
			device.play(channel)
			device.await(shows)
		}
	}

	@Test
	fun hiddenControlsComeBackOnATapAndADragOnTheBarSeeksOnRelease() {
		val device = signedInDevice().apply { tap("Live TV"); await("Tap a channel to watch") }
		val player = device.play("News 24").player
		// After six seconds the controls have hidden, so the channel name is gone from the screen.
		device.waitFor(6000)
		assertFalse(device.entries().any { it.text == "News 24" })
		device.touch(400f, 200f, 400f, 200f)
		device.await("News 24")
		// Dragging along the bar at y 515 seeks to within 30000 ms of 900000 ms.
		device.touch(100f, 515f, 488f, 515f)
		assertEquals(900_000.0, player.currentPosition.toDouble(), 30_000.0)
		// The bar's text starts "<50", showing progress 50 after the seek.
		device.await("<50")
		device.key("BACK")
		device.await("Tap a channel to watch")
	}
}
