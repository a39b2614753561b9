package org.daldano.androidtv.integration.seerr

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import org.daldano.androidtv.seerr.OkHttpSeerrTransport
import org.daldano.androidtv.seerr
import org.daldano.androidtv.seerrSignIn
import org.daldano.androidtv.signedInDevice
import org.daldano.androidtv.useSeerr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.host.Device

/** The Requests section as a user goes through it, against the Seerr and media-server stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TOUCH)
class SeerrRequestsTest {
	@Test
	fun passwordPaneSaysWhatIsWrongAndForgettingTheSignInAsksAgain() {
		val device = signedInDevice()
		// ServerSocket(0) binds a free port and releases it at once, so nothing is listening there
		// when the password is submitted, which produces the unreachable message.
		device.useSeerr("http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
		device.type("alice-pass")
		device.key("ENTER")
		device.await("Couldn't reach Seerr.")
		device.useSeerr()
		device.tap("Settings")
		assertTrue(device.entries().any { it.text == seerr.url })
		device.key("BACK")
		device.key("ENTER")
		device.await("Enter your Jellyfin password.")
		device.type("wrong")
		device.key("ENTER")
		device.await("That password was rejected.")
		device.seerrSignIn()
		device.tap("Settings")
		device.tap("Forget Seerr sign-in")
		// Forgetting the sign-in shows a toast, and the next visit to Discover reports an expired
		// session.
		assertEquals("Seerr sign-in forgotten", ShadowToast.getTextOfLatestToast())
		device.key("BACK")
		device.tap("Discover")
		device.await("Seerr session expired.")
	}

	@Test
	fun discoverShowsFiveRowsAndRetriesTheOneThatFails() {
		val calls = CopyOnWriteArrayList<String>()
		// The interceptor records each request path. The list is copy-on-write because OkHttp may
		// call interceptors from its own threads.
		val client = OkHttpClient.Builder().addInterceptor { chain -> calls += chain.request().url.encodedPath; chain.proceed(chain.request()) }.build()
		// Replaces the Seerr transport in the running Koin graph, so Seerr calls go through the
		// recording client.
		loadKoinModules(module { single { OkHttpSeerrTransport(client) } })
		val device = signedInDevice()
		device.useSeerr()
		device.seerrSignIn()
		device.await("Available The Quiet Harbor 2024")
		// Two identical drags scroll Discover until the later rows appear.
		device.touch(500f, 500f, 500f, 60f)
		device.touch(500f, 500f, 500f, 60f)
		device.await("Upcoming series")
		device.await("The list tv/upcoming is not available")
		device.settle()
		// Five rows mean five discover calls. Retry adds exactly one more, for the failed
		// tv/upcoming row only.
		assertEquals(5, calls.count { "/discover/" in it })
		device.tap("Retry")
		assertEquals(6, calls.count { "/discover/" in it })
		assertTrue(calls.last().endsWith("/discover/tv/upcoming"))
	}

	@Test
	fun onATvTheDpadMovesAlongARowPastTheSecondCardAndOpensTheFocusedTitle() {
		val device = signedInDevice(touch = false).apply { useSeerr(); seerrSignIn() }
		// The key sequence has to carry focus beyond the second card. The focused entry is then
		// matched by the end of its text.
		listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT").forEach(device::key)
		assertTrue(device.entries().first { it.focused }.text.endsWith("Salt and Static 2024]"))
		device.key("DPAD_CENTER")
		device.await("Salt and Static: ")
	}

	@Test
	fun searchFindsTitlesAndSaysWhenNothingMatchesAndTakesVoice() {
		val app = RuntimeEnvironment.getApplication()
		// Registering a RecognitionService lets SpeechRecognizer.isRecognitionAvailable report
		// true, so voice input is offered.
		shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), ResolveInfo().apply {
			serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "Recognizer" }
		})
		val device = signedInDevice().apply { useSeerr(); seerrSignIn() }
		device.tap("Search")
		device.tap("Voice")
		// No recognizer really starts. The test takes the recorded intent and answers it with the
		// single phrase paper.
		val asked = shadowOf(device.top).nextStartedActivityForResult
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
		shadowOf(device.top).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("paper")))
		device.await("Processing Paper Moons")
		device.tap("paper")
		device.type("zzz", replace = true)
		// Each typed query gets 400 ms before its results are awaited.
		device.waitFor(400)
		device.await("No results")
		device.type("harbor", replace = true)
		device.waitFor(400)
		device.await("The Quiet Harbor")
		device.tap("Harbor Lights")
		device.await("Series - 2022")
	}

	@Test
	fun requestsAMovieAndTwoSeasonsThenListsThemNewestFirstAndBackReturnsToDiscover() {
		val device = signedInDevice().apply { useSeerr(); seerrSignIn() }
		device.tap("Salt and Static")
		device.tap("Request")
		device.await("[Requested] (off)")
		device.key("BACK")
		device.tap("Harbor Lights")
		// Harbor Lights opens with two seasons selected. The button's count follows each change
		// made by Season 2, Select all and Clear.
		device.await("Request 2 seasons")
		device.tap("Season 2")
		device.await("Request 1 season")
		device.tap("Select all")
		device.await("Request 3 seasons")
		device.tap("Clear")
		device.await("Request 0 seasons")
		device.tap("Season 2")
		device.tap("Season 3")
		device.tap("Request 2 seasons")
		device.await("Season 3 · Pending")
		device.tap("My requests")
		device.await("Salt and Static")
		val mine = device.entries().map { it.text }.filter { "Request #" in it }
		// My requests must list the later series request above the movie request.
		assertTrue(mine.toString(), mine[0].contains("Harbor Lights") && mine[1].contains("Salt and Static"))
		device.tap("Salt and Static")
		device.await("Movie - 2024")
		device.key("BACK")
		// Two BACK presses leave the detail and the list and land on Discover.
		device.key("BACK")
		device.await("Popular movies")
	}
}
