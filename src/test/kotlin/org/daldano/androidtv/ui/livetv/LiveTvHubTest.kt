/*
 * Drives the Live TV hub on a signed-in touch device. The tests cover the no-access message,
 * channel search by name or number, the favourites filter, refresh, the guide, recordings and
 * schedule lists, and who sees the schedule. Texts are matched as they show on screen: "|" joins
 * the lines of one text view, and two spaces separate a channel number from its name.
 */
package org.daldano.androidtv.ui.livetv

import okhttp3.OkHttpClient
import org.daldano.androidtv.signedInDevice
import org.daldano.sdk.api.client.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.host.Device

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TOUCH)
class LiveTvHubTest {
	@Test
	fun withoutAccessTheHubSaysSo() {
		// An account without Live TV access gets a message instead of channels.
		signedInDevice("carol").apply { tap("Live TV") }.await("Live TV is not enabled for this account.")
	}

	@Test
	fun hubSearchesByNameAndNumberFiltersFavouritesAndRefreshes() {
		var loads = 0
		// Counts requests to /livetv/channels, so the test can tell that Refresh loads the list
		// again.
		val client = OkHttpClient.Builder().addInterceptor { chain ->
			if (chain.request().url.encodedPath == "/livetv/channels") loads++
			chain.proceed(chain.request())
		}.build()
		// The ApiClient single is replaced before sign-in, so the app's calls go through the
		// counting client.
		loadKoinModules(module { single { ApiClient(httpClient = client) } })
		val device = signedInDevice()
		device.tap("Live TV")
		device.await("12 of 12 channels | Guide: 9/12 | Tap a channel to watch")
		device.tap("Search channel name or number")
		device.type("NEWS")
		device.await("1 of 12 channels")
		// A channel number finds its channel. A channel without guide data still shows as
		// playable.
		device.type("12.1", replace = true)
		device.await("Local Talk|Guide unavailable - channel still playable")
		device.type("zzz", replace = true)
		device.await("No matching channels.")
		device.type("", replace = true)
		// Tapping the "All channels" filter narrows the list to 3 of the 12 channels.
		device.tap("All channels")
		device.await("3 of 12 channels")
		// Channel rows read as the number, two spaces and the name, with the current programme
		// after "|".
		assertEquals(listOf("2  Kids Club|Cartoon Hour", "5  Nature World|Ocean Deep"), device.entries().map { it.text }.filter { "  " in it }.take(2))
		device.tap("Refresh")
		device.await("3 of 12 channels")
		// The list loads once on opening and once on Refresh, and the filter stays applied after
		// the reload.
		assertEquals(2, loads)
	}

	@Test
	fun guideRecordingsAndScheduleOpenTheirLists() {
		val device = signedInDevice()
		device.tap("Live TV")
		// Each button opens its list, and BACK returns to the hub before the next button is tried.
		for ((button, shows) in listOf("Guide" to "18:00–19:00  News 24  Morning Headlines", "Recordings" to "Cup Final", "Schedule" to "20:15–22:00  Movie Classics  Casablanca")) {
			device.tap(button)
			device.await(shows)
			device.key("BACK")
			device.await("Tap a channel to watch")
		}
	}

	@Test
	fun scheduleIsOnlyForLiveTvManagers() {
		val bob = signedInDevice("bob").apply { tap("Live TV"); await("Tap a channel to watch") }
		// This account sees no Schedule button.
		assertFalse(bob.entries().any { it.text == "[Schedule]" })
	}
}
