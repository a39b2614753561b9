/*
 * Covers the app's entry points: a TV launch passing through the bumper, a touch launch opening
 * sign-in, the sign-in error messages and the session they store, and the toolbar moving between
 * sections. Each test builds its own Device, which sets the screen qualifiers and features for a
 * TV or a touch device.
 */
package org.daldano.androidtv.ui.startup

import java.net.ServerSocket
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.integration.seerr.SeerrRequestsFragment
import org.daldano.androidtv.media
import org.daldano.androidtv.signIn
import org.daldano.androidtv.signedInDevice
import org.daldano.androidtv.ui.livetv.LiveTvHubFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.Device

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TV)
class StartupActivityTest {
	@Test
	fun tvLaunchGoesToTheBumperAndTouchLaunchStraightToSignIn() {
		// On a TV the first activity on top is BumperActivity, and finish destroys that device's
		// activities.
		Device(touch = false).apply { start(); sync() }.also { assertEquals("BumperActivity", it.top.javaClass.simpleName) }.finish()
		Device(touch = true).apply { start() }.await("Sign in to your media server")
	}

	@Test
	fun signInSaysWhatIsWrongThenFillsTheSession() {
		val device = Device(touch = true).apply { start(); settle() }
		// signIn fills the form with defaults except for the field passed in, and each blank or
		// wrong field gives its own message.
		device.signIn(address = "")
		device.await("Enter the server address.")
		device.signIn(user = "")
		device.await("Enter your user name.")
		device.signIn(password = "wrong")
		device.await("Wrong user name or password.")
		// ServerSocket(0) takes a free port and closes it on leaving use, so the address points at
		// the media server's host with nothing listening.
		val closed = media.url.substringBeforeLast(':') + ":" + ServerSocket(0).use { it.localPort }
		device.signIn(address = closed)
		device.await("Can't reach a server at $closed.")
		device.signIn()
		device.await("Live TV")
		// A good sign-in fills the repositories, read back here through Koin's global context.
		val koin = GlobalContext.get()
		assertEquals("alice", koin.get<UserRepository>().currentUser.value?.name)
		assertEquals("Home media server", koin.get<ServerRepository>().currentServer.value?.name)
	}

	@Test
	fun toolbarOpensSectionsAndBackReturns() {
		val device = signedInDevice()
		// Reads the fragment in the content frame of the StartupActivity on top.
		fun shown() = (device.top as StartupActivity).supportFragmentManager.findFragmentById(org.daldano.androidtv.R.id.content_frame)
		// After sign-in, the requests screen shows first.
		assertTrue(shown() is SeerrRequestsFragment)
		device.tap("Live TV")
		device.await("Recordings")
		assertTrue(shown() is LiveTvHubFragment)
		device.tap("Settings")
		device.await("Seerr server address")
		// BACK from Settings returns to the hub, and a second BACK returns to the requests screen.
		// settle lets the fragment change finish before the frame is read.
		device.key("BACK")
		device.await("Recordings")
		device.key("BACK")
		device.settle()
		assertTrue(shown() is SeerrRequestsFragment)
	}
}
