/*
 * Plays one item with ExoPlayer and manages the on-screen controls around it. onCreate builds the
 * player and views; load then fetches the playback info, and start opens the first stream. Player
 * errors, the end of a stream and the startup timeout all lead to failedIfNotStarted, which starts
 * the next stream until DirectPlayFallback says to give up. A main-thread ticker confirms the
 * start and moves the progress bar every 250 ms. The controls hide after five seconds unless a
 * seek is under way or playback was given up, and one handler holds every scheduled runnable.
 */
package org.daldano.androidtv.ui.playback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.daldano.androidtv.R
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.databinding.VlcPlayerInterfaceBinding
import org.daldano.androidtv.util.profile.JellyfinPlusTranscodeCaps
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.mediaInfoApi
import org.daldano.sdk.model.api.MediaSourceInfo
import org.daldano.sdk.model.api.MediaStreamType
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * The player screen: plays one item, starting with direct play and falling back along
 * [DirectPlayFallback] when a stream fails before it has started.
 */
class PlaybackActivity : FragmentActivity(),
	PlaybackInputFrameLayout.ControlsRevealListener,
	PlaybackInputFrameLayout.TouchSeekListener {
	private val api by inject<ApiClient>()
	private val users by inject<UserRepository>()
	private val handler = Handler(Looper.getMainLooper())
	private lateinit var binding: VlcPlayerInterfaceBinding
	private lateinit var progress: SeekBar
	lateinit var player: ExoPlayer
		private set
	private lateinit var itemId: UUID
	/**
	 * The first media source from the playback info; when it is null, start gives up.
	 */
	private var source: MediaSourceInfo? = null
	private var audioStreamIndex: Int? = null
	/**
	 * Counts the failed starts so far; each new value picks the next stream from
	 * DirectPlayFallback.
	 */
	private var retries = 0
	/**
	 * Set by the ticker once the start is confirmed, and reset by every start.
	 */
	private var confirmedStart = false
	private var seeking = false
	/**
	 * Label of the current stream mode. It is empty before the first start and after giving up,
	 * which makes failedIfNotStarted and the ticker ignore the player.
	 */
	private var method = ""
	/**
	 * Once set, hideControlsLater schedules nothing, so the failure message stays in view.
	 */
	private var gaveUp = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = VlcPlayerInterfaceBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Callers must pass EXTRA_ITEM_ID as a UUID string; fromString throws otherwise.
		itemId = UUID.fromString(intent.getStringExtra(EXTRA_ITEM_ID))
		binding.itemTitle.text = intent.getStringExtra(EXTRA_TITLE)
		binding.itemLogo.load(api.createUrl("/items/$itemId/image"))
		binding.root.setControlsRevealListener(this)
		// The screen takes the keys itself while no control has focus, so a key can reveal them.
		binding.root.isFocusable = true
		binding.root.setTouchSeekListener(this)
		progress = binding.root.findViewById(R.id.playback_progress)
		progress.max = PROGRESS_MAX
		player = ExoPlayer.Builder(this, LegacySubtitleRenderersFactory(this)).build()
		binding.exoPlayerView.player = player
		player.addListener(object : Player.Listener {
			override fun onPlaybackStateChanged(playbackState: Int) {
				// A stream that ends is handled the same way as one that fails.
				if (playbackState == Player.STATE_ENDED) failedIfNotStarted()
			}

			override fun onPlayerError(error: PlaybackException) {
				Timber.w(error, "%s failed", method)
				failedIfNotStarted()
			}
		})
		showSubtitle()
		hideControlsLater()
		// load runs in the activity's lifecycle scope, so it is cancelled along with the activity.
		lifecycleScope.launch { load() }
		// The ticker reposts itself every TICK_MS until onDestroy removes it.
		handler.post(ticker)
	}

	override fun onDestroy() {
		// Every callback is removed before release, so no runnable reads the player after it is
		// released.
		handler.removeCallbacksAndMessages(null)
		player.release()
		super.onDestroy()
	}

	private suspend fun load() {
		try {
			val user = users.currentUser.value ?: error("Not signed in")
			source = api.mediaInfoApi.getPlaybackInfo(itemId, user.id).content.mediaSources.firstOrNull()
			audioStreamIndex = AudioLanguageSelection.streamIndex(source, user.configuration?.audioLanguagePreference)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			Timber.w(e, "Playback info failed")
			giveUp()
			return
		}
		// retries is 0 here, so the first stream is the one DirectPlayFallback gives for zero
		// failures.
		start(DirectPlayFallback.nextStream(retries))
	}

	private fun start(next: DirectPlayFallback.NextStream) {
		// giveUp returns Unit, so this line both gives up and leaves start.
		val source = source ?: return giveUp()
		val query = mutableMapOf<String, Any?>("mediaSourceId" to source.id, "audioStreamIndex" to audioStreamIndex)
		val path = when (next) {
			// Both direct modes use the same path and differ only in the static flag.
			DirectPlayFallback.NextStream.DIRECT_PLAY -> "/videos/$itemId/stream".also { query["static"] = true }
			DirectPlayFallback.NextStream.DIRECT_STREAM -> "/videos/$itemId/stream".also { query["static"] = false }
			DirectPlayFallback.NextStream.TRANSCODE -> "/videos/$itemId/transcode".also {
				val video = source.mediaStreams?.firstOrNull { it.type == MediaStreamType.VIDEO }
				// A missing video stream or size is passed as 0.
				val caps = JellyfinPlusTranscodeCaps.fallbackRequest(video?.width ?: 0, video?.height ?: 0, 0)
				query += mapOf(
					"maxWidth" to caps.maxWidth,
					"maxHeight" to caps.maxHeight,
					"videoBitRate" to caps.videoBitrate,
					"audioCodec" to caps.audioCodec,
				)
			}
			DirectPlayFallback.NextStream.GIVE_UP -> return giveUp()
		}
		method = METHOD_LABELS.getValue(next)
		// A new stream must confirm its own start, so the flag and the subtitle are reset before
		// it plays.
		confirmedStart = false
		showSubtitle()
		// Credentials go into the URL because the player fetches it itself, not through the API
		// client.
		player.setMediaItem(MediaItem.fromUri(api.createUrl(path, query, includeCredentials = true)))
		player.prepare()
		player.play()
		// Removing the old timeout first keeps only one pending, and each retry gets the full
		// timeout again.
		handler.removeCallbacks(startupTimeout)
		handler.postDelayed(startupTimeout, DirectPlayFallback.STARTUP_TIMEOUT_MS)
	}

	private val startupTimeout = Runnable { failedIfNotStarted() }

	/** The stream ended, stalled or failed: before a confirmed start, the next stream is tried. */
	private fun failedIfNotStarted() {
		// Also returns when method is empty, so events before the first start or after giving up
		// trigger no retry.
		if (!DirectPlayFallback.isStartupFailure(confirmedStart, endedOrStalled = true) || method.isEmpty()) return
		handler.removeCallbacks(startupTimeout)
		// For example, after the first failure retries is 1, and nextStream(1) is started unless
		// shouldGiveUp(1) is true.
		retries++
		if (DirectPlayFallback.shouldGiveUp(retries)) giveUp() else start(DirectPlayFallback.nextStream(retries))
	}

	private fun giveUp() {
		handler.removeCallbacks(startupTimeout)
		// Clearing method stops later player events from starting another stream.
		method = ""
		gaveUp = true
		binding.itemSubtitle.text = getString(R.string.playback_failed)
		// reveal calls hideControlsLater, which sees gaveUp and schedules no hide.
		reveal()
	}

	private val ticker = object : Runnable {
		override fun run() {
			val position = player.currentPosition
			// The start is confirmed only while a stream is active, the player is READY and
			// DirectPlayFallback accepts the position.
			if (!confirmedStart && method.isNotEmpty() && player.playbackState == Player.STATE_READY &&
				DirectPlayFallback.confirmStart(position)
			) {
				confirmedStart = true
				handler.removeCallbacks(startupTimeout)
			}
			// For example, at 30 000 ms of 120 000 ms the bar sits at 30 000 × 1000 / 120 000 =
			// 250. An unknown duration gives 0, which the coercion raises to 1. The bar is left
			// alone while the user drags it.
			if (!seeking) progress.progress = (position * PROGRESS_MAX / duration().coerceAtLeast(1)).toInt()
			handler.postDelayed(this, TICK_MS)
		}
	}

	private fun showSubtitle() {
		// For example, the subtitle "Pilot" with the method "Transcode" shows "Pilot • Transcode";
		// with an empty method only "Pilot" remains.
		binding.itemSubtitle.text = listOfNotNull(intent.getStringExtra(EXTRA_SUBTITLE), method.ifEmpty { null }).joinToString(" • ")
	}

	private val controlsVisible get() = binding.rowsArea.visibility == View.VISIBLE

	private val hideControls = Runnable {
		// While seeking, hiding is skipped, and finished() schedules it again.
		if (!seeking) {
			binding.topPanel.visibility = View.GONE
			binding.rowsArea.visibility = View.GONE
			// Focus moves to the root so the next key goes there and can bring the controls back.
			binding.root.requestFocus()
		}
	}

	private fun hideControlsLater() {
		handler.removeCallbacks(hideControls)
		if (!gaveUp) handler.postDelayed(hideControls, CONTROLS_TIMEOUT_MS)
	}

	/**
	 * A key reveals the controls only while they are hidden; keyCode is not used.
	 */
	override fun canReveal(keyCode: Int) = !controlsVisible

	override fun reveal() {
		binding.topPanel.visibility = View.VISIBLE
		binding.rowsArea.visibility = View.VISIBLE
		// Focus goes to the progress bar, so the first key after revealing acts on it.
		progress.requestFocus()
		hideControlsLater()
	}

	/**
	 * Seeking needs the controls to be shown and the player to have a stream prepared.
	 */
	override fun canSeek() = controlsVisible && player.playbackState != Player.STATE_IDLE

	/**
	 * C.TIME_UNSET becomes 0 while the duration is unknown.
	 */
	override fun duration() = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L

	/**
	 * started and finished bracket a touch seek: hiding is held off between them and scheduled
	 * again afterwards.
	 */
	override fun started() {
		seeking = true
		handler.removeCallbacks(hideControls)
	}

	override fun seekTo(position: Long) = player.seekTo(position)

	override fun finished() {
		seeking = false
		hideControlsLater()
	}

	companion object {
		const val EXTRA_ITEM_ID = "item_id"
		const val EXTRA_TITLE = "title"
		const val EXTRA_SUBTITLE = "subtitle"
		private const val PROGRESS_MAX = 1000
		private const val TICK_MS = 250L
		private const val CONTROLS_TIMEOUT_MS = 5_000L
		/**
		 * GIVE_UP has no label, and start returns before getValue in that case, so the lookup
		 * never misses.
		 */
		private val METHOD_LABELS = mapOf(
			DirectPlayFallback.NextStream.DIRECT_PLAY to "Direct play",
			DirectPlayFallback.NextStream.DIRECT_STREAM to "Direct stream",
			DirectPlayFallback.NextStream.TRANSCODE to "Transcode",
		)
	}
}
