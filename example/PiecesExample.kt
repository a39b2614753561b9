// README example: calls the pieces whose callers are not in this program (skip popup, item details,
// next-up labels, platform wrappers) as those callers would, and prints what comes back.
// Run: mvn -q test-compile exec:exec -Dhost.args=--example
package example

import android.app.job.JobInfo
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.media.audiofx.DynamicsProcessing
import android.net.Uri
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
import org.daldano.androidtv.ui.ServerButtonView
import org.daldano.androidtv.ui.itemdetail.InlineSeasonLoadedResponse
import org.daldano.androidtv.ui.itemdetail.SeriesEpisodeRows
import org.daldano.androidtv.ui.itemdetail.fetchInlineSeasons
import org.daldano.androidtv.ui.playback.nextup.`ComposableSingletons$NextUpFragmentKt`
import org.daldano.androidtv.ui.playback.overlay.SkipOverlayView
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.userApi
import org.daldano.sdk.model.api.AuthenticateUserByName
import org.daldano.sdk.model.api.BaseItemDto
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.Device
import stubs.server.MediaServer
import trvr.`PreviewChannel$$ExternalSyntheticApiModelOutline0` as Outline

/**
 * Robolectric runs the test with the resource qualifiers in Device.TV, so layouts and resources
 * resolve for that configuration rather than the default one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Device.TV)
class PiecesExample {
	/**
	 * The test asserts nothing and only prints what each piece returns, so only an uncaught
	 * exception makes it fail.
	 */
	@Test
	fun run() {
		val device = Device(touch = false)
		// A bare ComponentActivity is launched by class name, so each piece is shown on its own,
		// with none of the app's own screens around it.
		device.launch(Intent().setClassName(RuntimeEnvironment.getApplication(), ComponentActivity::class.java.name))
		// The cast throws if the activity on top is not the one just launched.
		val activity = device.top as ComponentActivity

		// The skip overlay is the whole content, and settle runs after each change, so the printed
		// entries come from the laid-out view.
		val skip = SkipOverlayView(activity)
		activity.setContentView(skip)
		device.settle()
		println("skip popup, not asked: ${device.entries().map { it.text }}")
		// Setting visible is the only change between the two prints, so any difference between
		// them comes from that flag.
		skip.visible = true
		device.settle()
		println("skip popup, asked: ${device.entries().map { it.text }}")

		// The two next-up label lambdas are invoked directly inside a Row, with the Row scope, the
		// current composer and 0 as the last argument, as a composable caller would call them.
		val labels = `ComposableSingletons$NextUpFragmentKt`.INSTANCE
		activity.setContent {
			Row {
				labels.`getLambda$_806773777$jellyfin_plus_v0_19_10_trvr_19_release`().invoke(this, currentComposer, 0)
				labels.`getLambda$989922145$jellyfin_plus_v0_19_10_trvr_19_release`().invoke(this, currentComposer, 0)
			}
		}
		device.settle()
		println("next-up labels: ${device.entries().map { it.text }}")

		// Inflating uses the activity's layout inflater, so the layout is built with the
		// activity's theme.
		val details = ViewRowDetailsBinding.inflate(activity.layoutInflater)
		println("details: ${details.root.javaClass.simpleName} with ${details.mainImage.javaClass.simpleName}, guide_top=${details.guideTop != null}")
		// An empty FrameLayout lacks the child views the binding requires, so bind throws, and
		// runCatching turns the exception into the printed message.
		println("details bind without views: " + runCatching { ViewRowDetailsBinding.bind(FrameLayout(activity)) }.exceptionOrNull()?.message)

		// The stub server is started before its url is read, and it is stopped only after the last
		// request.
		val media = MediaServer().apply { start() }
		val api = ApiClient(media.url)
		// The token is set on the client before fetchInlineSeasons runs, so the season request
		// goes out signed in.
		api.accessToken = runBlocking { api.userApi.authenticateUserByName(AuthenticateUserByName("alice", "alice-pass")) }.content.accessToken
		val seasons = runBlocking { fetchInlineSeasons(UUID.fromString("32b2e741-250d-5e74-98f7-a858f4acc4ce"), lazy { api }) }
		println("seasons, server order: ${seasons.map { it.name to it.indexNumber }}")
		// The index and name selectors are passed as property references, so the printed row order
		// can be compared with the server order above.
		val rows = SeriesEpisodeRows.orderSeasons(seasons, BaseItemDto::indexNumber, BaseItemDto::name)
		println("season rows: ${rows.map { SeriesEpisodeRows.header(it.name, it.indexNumber, "Specials") { n -> "Season $n" } }}")
		// onError is called directly with a made-up failure, and the callback prints only if the
		// response calls it.
		InlineSeasonLoadedResponse({ println("inline seasons: finished") }, activity.lifecycle).onError(IllegalStateException("offline"))
		media.stop()

		// Each Outline call gets the arguments its platform callers would pass, and only fields of
		// the returned object are printed.
		println("channel: ${Outline.m("trvr", "Previews", 2).let { "${it.id} ${it.name} ${it.importance}" }}")
		val eq = Outline.m(true, true, 4)
		val limiter = Outline.m(true, true, 1, 1f, 60f, 10f, -2f, 0f)
		println("eq bands: ${eq.bandCount}, limiter threshold: ${limiter.threshold}")
		// Building the dynamics config can fail on the running SDK, so fold prints the failure
		// instead of throwing.
		println("dynamics: " + runCatching { Outline.m(0, 0, DynamicsProcessing.Config.Builder(0, 1, true, 4, true, 4, true, 4, true).build()).channelCount }.fold({ "$it channel" }, { "not on this device ($it)" }))
		// also returns the LayoutParams themselves, so the printed id is whatever the call left on
		// them.
		println("display mode: ${WindowManager.LayoutParams().also { Outline.m(it, 7) }.preferredDisplayModeId}")
		println("server button highlight: ${ServerButtonView(activity).also { Outline.m(it, false) }.defaultFocusHighlightEnabled}")
		val options = BitmapFactory.Options().also { PlatformApiOutlines.setInPreferredColorSpace(it, ColorSpace.get(ColorSpace.Named.DISPLAY_P3)) }
		println("colour space: ${options.inPreferredColorSpace?.name}")
		println("trigger: ${PlatformApiOutlines.newTriggerContentUri(Uri.parse("content://media"), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS).uri}")
		println("binder: ${PlatformApiOutlines.newBinder("trvr.binder").interfaceDescriptor}")
		// finish runs last, so every piece above ran while the activity was still live.
		device.finish()
	}
}
