/*
 * Runs, on a TV device under Robolectric, the skip popup, the next-up button labels, item-detail
 * binding, season loading and ordering, and thin wrappers over platform setters. The device
 * launches a bare ComponentActivity that each test fills with its own content. texts() settles the
 * device and lists every visible text, so each assert compares what a viewer would see. The season
 * test first signs in to the test media server at media.url, then loads and orders that server's
 * seasons.
 */
package org.daldano.androidtv.ui

import android.content.Intent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.currentComposer
import coil3.size.PlatformApiOutlines
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.daldano.androidtv.databinding.ViewRowDetailsBinding
import org.daldano.androidtv.media
import org.daldano.androidtv.ui.card.UserCardView
import org.daldano.androidtv.ui.itemdetail.InlineSeasonLoadedResponse
import org.daldano.androidtv.ui.itemdetail.SeriesEpisodeRows
import org.daldano.androidtv.ui.itemdetail.fetchInlineSeasons
import org.daldano.androidtv.ui.playback.nextup.`ComposableSingletons$NextUpFragmentKt`
import org.daldano.androidtv.ui.playback.overlay.SkipOverlayView
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.userApi
import org.daldano.sdk.model.api.AuthenticateUserByName
import org.daldano.sdk.model.api.BaseItemDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.Device
import trvr.`PreviewChannel$$ExternalSyntheticApiModelOutline0` as Outline

/** Pieces whose callers are not in this program, called as those callers would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TV)
class PiecesTest {
	/**
	 * touch = false makes the device report itself as a TV. The launched bare activity is the host
	 * each test sets its content on.
	 */
	private val device = Device(touch = false).apply {
		launch(Intent().setClassName(RuntimeEnvironment.getApplication(), ComponentActivity::class.java.name))
	}
	private val activity = device.top as ComponentActivity

	/**
	 * Settles first so that posted work and Compose layout have run before the screen is read.
	 */
	private fun texts() = device.apply { settle() }.entries().map { it.text }

	@Test
	fun skipPopupShowsOnlyWhileAskedFor() {
		val skip = SkipOverlayView(activity).also(activity::setContentView)
		assertEquals(emptyList<String>(), texts())
		skip.visible = true
		assertEquals(listOf("Skip"), texts())
		skip.visible = false
		// The clock moves 500 ms before the screen is read again, giving the hide time to
		// complete.
		device.waitFor(500)
		assertEquals(emptyList<String>(), texts())
	}

	@Test
	fun nextUpButtonLabels() {
		// labels holds the two button-label lambdas. Each is invoked with the Row scope,
		// currentComposer and 0, and emits one label, in the order the assert expects.
		val labels = `ComposableSingletons$NextUpFragmentKt`.INSTANCE
		activity.setContent {
			Row {
				labels.`getLambda$_806773777$jellyfin_plus_v0_19_10_trvr_19_release`().invoke(this, currentComposer, 0)
				labels.`getLambda$989922145$jellyfin_plus_v0_19_10_trvr_19_release`().invoke(this, currentComposer, 0)
			}
		}
		assertEquals(listOf("Watch now", "Cancel"), texts())
	}

	@Test
	fun itemDetailsBindSeasonsLoadInServerOrderAndRowsOrderThem() {
		val details = ViewRowDetailsBinding.inflate(activity.layoutInflater)
		assertNotNull(details.guideTop)
		// Binding a bare FrameLayout throws a NullPointerException that names the first required
		// view it cannot find.
		val missing = assertThrows(NullPointerException::class.java) { ViewRowDetailsBinding.bind(FrameLayout(activity)) }
		assertEquals("Missing required view with ID: org.daldano.androidtv:id/fdButtonRow", missing.message)

		val api = ApiClient(media.url)
		// Signs in first so that the season request carries an access token.
		api.accessToken = runBlocking { api.userApi.authenticateUserByName(AuthenticateUserByName("bob", "bob-pass")) }.content.accessToken
		val seasons = runBlocking { fetchInlineSeasons(UUID.fromString("32b2e741-250d-5e74-98f7-a858f4acc4ce"), lazy { api }) }
		// Seasons come back in the order the server lists them, not sorted.
		assertEquals(listOf("Season 2", "Specials", "Season 1", "Extras"), seasons.map { it.name })
		// Four copies with their names cleared, plus the last season with its name, are ordered.
		// header builds "Season n" from the index number, falls back to the given specials label,
		// and uses a name when one is set, as the trailing "Extras" shows.
		val rows = SeriesEpisodeRows.orderSeasons(seasons.map { it.copy(name = null) } + seasons.last(), BaseItemDto::indexNumber, BaseItemDto::name)
		assertEquals(listOf("Season 1", "Season 2", "Specials", "Specials", "Extras"), rows.map { SeriesEpisodeRows.header(it.name, it.indexNumber, "Specials") { n -> "Season $n" } })

		var finished = 0
		// The success callback and the error callback each run the finish action once, so the
		// count reaches 2.
		InlineSeasonLoadedResponse({ finished++ }, activity.lifecycle).onResponse()
		InlineSeasonLoadedResponse({ finished++ }, activity.lifecycle).onError(IllegalStateException())
		assertEquals(2, finished)
	}

	@Test
	fun platformWrappersBuildAndSetWhatTheyName() {
		// Each Outline.m overload builds or sets one platform object, and the assert reads back
		// the value that was passed in.
		assertEquals(3, Outline.m("id", "Previews", 3).importance)
		assertEquals(5, Outline.m(true, false, 5).bandCount)
		assertEquals(-2f, Outline.m(true, true, 1, 1f, 60f, 10f, -2f, 0f).threshold)
		assertEquals(7, WindowManager.LayoutParams().also { Outline.m(it, 7) }.preferredDisplayModeId)
		assertFalse(UserCardView(activity).also { Outline.m(it, false) }.defaultFocusHighlightEnabled)
		assertFalse(TextUnderButton(activity).also { Outline.m(it, false) }.defaultFocusHighlightEnabled)
		// newBinder returns a binder whose interface descriptor is the given name.
		assertEquals("trvr.binder", PlatformApiOutlines.newBinder("trvr.binder").interfaceDescriptor)
	}
}
