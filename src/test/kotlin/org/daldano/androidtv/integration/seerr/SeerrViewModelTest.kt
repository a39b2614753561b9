package org.daldano.androidtv.integration.seerr

import android.os.Looper
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.media
import org.daldano.androidtv.seerr.AndroidSeerrSessionStore
import org.daldano.androidtv.seerr.OkHttpSeerrTransport
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.sdk.model.api.UserDto
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.SeerrServer

@RunWith(RobolectricTestRunner::class)
class SeerrViewModelTest {
	private val server = SeerrServer(mediaServerUrl = media.url).also { it.start() }
	private val logins = AtomicInteger()
	/**
	 * Movie 101 is held for 300 ms, so a detail opened after it can answer first.
	 */
	private val client = OkHttpClient.Builder().addInterceptor { chain ->
		val path = chain.request().url.encodedPath
		if (path.endsWith("/auth/jellyfin")) logins.incrementAndGet()
		if (path.endsWith("/movie/101")) Thread.sleep(300)
		// One row's 401 comes back only after another row has renewed the session.
		if (path.endsWith("/discover/trending") && chain.request().header("Cookie") == "connect.sid=stale") Thread.sleep(500)
		chain.proceed(chain.request())
	}.build()
	private val context = RuntimeEnvironment.getApplication()
	private val store = AndroidSeerrSessionStore(context)
	private val users = UserRepository()
	private val model = SeerrViewModel(
		SeerrPreferences(context.getSharedPreferences("seerr_test", 0)).apply { baseUrl = server.url },
		store, OkHttpSeerrTransport(client), users, ServerRepository(),
	)

	/**
	 * Polls up to 500 times, idling the main looper and then sleeping 10 ms between checks, which
	 * gives roughly five seconds of waiting. It then fails with the last state seen.
	 */
	private fun until(condition: (SeerrUiState) -> Boolean) {
		repeat(500) {
			shadowOf(Looper.getMainLooper()).idle()
			if (condition(model.state.value)) return
			Thread.sleep(10)
		}
		fail("State never came: ${model.state.value}")
	}

	private fun signIn() {
		users.setCurrentUser(UserDto(UUID.randomUUID(), "alice"))
		model.start()
		until { it.auth is SeerrAuth.NeedsPassword }
		model.submitPassword("alice-pass")
		// Sign-in counts as done only once all five Discover rows have finished loading.
		until { it.auth is SeerrAuth.SignedIn && it.discoverRows.size == 5 && it.discoverRows.none(DiscoverRowUi::loading) }
	}

	@Test
	fun withoutMediaServerUserItAsksForThatSignInFirst() {
		model.start()
		until { it.auth == SeerrAuth.Failed("Sign in to Jellyfin before opening Requests.") }
	}

	@Test
	fun rejectedCallsAtOnceRenewTheSessionWithOneLogin() {
		signIn()
		assertEquals(1, logins.get())
		val userKey = SeerrUrls.userKey(null, users.currentUser.value?.id?.toString())
		// Stores a stale cookie under the same keys the view model reads, so the next Discover
		// calls are rejected. Exactly one extra login must follow.
		store.setCookie(SeerrUrls.cookieKey(server.url, userKey), "connect.sid=stale")
		model.openDiscover()
		until { it.discoverRows.none(DiscoverRowUi::loading) && it.discoverRows.count { row -> row.items.isNotEmpty() } == 4 }
		assertEquals(2, logins.get())
		assertEquals(SeerrAuth.SignedIn("alice"), model.state.value.auth)
	}

	@Test
	fun aSlowerEarlierDetailIsDroppedAndSeasonsDefaultToRequestableOnes() {
		signIn()
		// The two details are opened back to back, and the slower movie reply must not replace the
		// series.
		model.openDetail("movie", 101)
		model.openDetail("tv", 201)
		until { it.detail != null }
		// Sleeping past the movie's 300 ms delay, then draining the looper once, makes sure any
		// late movie reply has already been applied.
		Thread.sleep(500)
		until { true }
		assertEquals(201, (model.state.value.detail as DetailUi.Series).series.id)
		// Only seasons 2 and 3 are selected by default.
		assertEquals(setOf(2, 3), model.state.value.selectedSeasons)
		model.clearSeasons()
		model.submitRequest()
		until { it.banner == SeerrBanner.Text("Choose at least one season.") }
	}
}
