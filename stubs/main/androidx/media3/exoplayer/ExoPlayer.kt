// Stand-in for media3's ExoPlayer (androidx.media3 is not on Maven Central). It builds its renderers
// through the given factory, fetches the stream over HTTP, reads the clip's length from its MP4
// header ("mvhd"), then reports ready and a position that moves with the clock while playing, the
// end of the clip, or an error. It decodes no frames.
package androidx.media3.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import java.io.DataInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class ExoPlayer private constructor(renderersFactory: DefaultRenderersFactory) : Player {
	class Builder(private val context: Context, private val renderersFactory: DefaultRenderersFactory) {
		fun build() = ExoPlayer(renderersFactory)
	}

	private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
	private val renderers = renderersFactory.createRenderers(handler) {}
	private val listeners = mutableListOf<Player.Listener>()
	private var generation = 0
	private var basePosition = 0L
	private var playingSince = -1L
	private var playWhenReady = false

	override var playbackState = Player.STATE_IDLE
		private set
	override var duration = C.TIME_UNSET
		private set
	override var currentMediaItem: MediaItem? = null
		private set

	override val currentPosition: Long
		get() {
			val moved = if (playingSince < 0) 0 else SystemClock.uptimeMillis() - playingSince
			val position = basePosition + moved
			return if (duration == C.TIME_UNSET) position else minOf(position, duration)
		}

	fun getRenderer(index: Int) = renderers[index]

	override fun addListener(listener: Player.Listener) {
		listeners += listener
	}

	override fun setMediaItem(mediaItem: MediaItem) {
		currentMediaItem = mediaItem
		generation++
		basePosition = 0
		playingSince = -1
		duration = C.TIME_UNSET
		setState(Player.STATE_IDLE)
	}

	override fun prepare() {
		// With no media item, prepare() returns and leaves the state as it is; media3 instead
		// moves a player with an empty playlist to STATE_ENDED.
		val uri = currentMediaItem?.uri ?: return
		val current = ++generation
		setState(Player.STATE_BUFFERING)
		thread(name = "stand-in-player") {
			val result = runCatching { probeDurationMs(uri) }
			handler.post {
				if (current != generation) return@post
				result.fold(::ready) { error ->
					setState(Player.STATE_IDLE)
					val failure = error as? PlaybackException
						?: PlaybackException(error.message, error, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
					listeners.toList().forEach { it.onPlayerError(failure) }
				}
			}
		}
	}

	override fun play() {
		playWhenReady = true
		if (playbackState == Player.STATE_READY) startClock()
	}

	override fun seekTo(positionMs: Long) {
		basePosition = if (duration == C.TIME_UNSET) maxOf(0, positionMs) else positionMs.coerceIn(0, duration)
		if (playingSince >= 0) startClock()
		// A seek that moves back from the end goes straight to STATE_READY, whereas media3 passes
		// through STATE_BUFFERING first.
		if (playbackState == Player.STATE_ENDED && basePosition < duration) setState(Player.STATE_READY)
	}

	override fun release() {
		generation++
		handler.removeCallbacksAndMessages(null)
		listeners.clear()
		playingSince = -1
	}

	private fun ready(durationMs: Long) {
		duration = durationMs
		setState(Player.STATE_READY)
		if (playWhenReady) startClock()
	}

	private fun startClock() {
		playingSince = SystemClock.uptimeMillis()
		handler.removeCallbacksAndMessages(END)
		if (duration != C.TIME_UNSET) handler.postAtTime({ end() }, END, playingSince + duration - basePosition)
	}

	private fun end() {
		basePosition = duration
		playingSince = -1
		setState(Player.STATE_ENDED)
	}

	private fun setState(state: Int) {
		if (playbackState == state) return
		playbackState = state
		listeners.toList().forEach { it.onPlaybackStateChanged(state) }
	}

	private companion object {
		val END = Any()

		/** Reads the movie header of an MP4 stream: its duration over its time scale. */
		fun probeDurationMs(uri: String): Long {
			val connection = URL(uri).openConnection() as HttpURLConnection
			try {
				val code = connection.responseCode
				if (code !in 200..299) {
					throw PlaybackException("Response code: $code", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
				}
				// Only the first 64 KiB of the stream are searched for "mvhd". A clip whose movie
				// header lies further in therefore fails here with
				// ERROR_CODE_PARSING_CONTAINER_MALFORMED, while media3's MP4 extractor would still
				// read it.
				val head = ByteArray(64 * 1024)
				val size = connection.inputStream.use { it.readNBytes(head, 0, head.size) }
				val at = String(head, 0, size, Charsets.ISO_8859_1).indexOf("mvhd")
				if (at < 0) throw PlaybackException("No MP4 movie header", null, PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED)
				val header = DataInputStream(head.inputStream(at + 4, size - at - 4))
				val version = header.readInt() ushr 24
				header.skipBytes(if (version == 1) 16 else 8)
				val timescale = header.readInt().toLong()
				val length = if (version == 1) header.readLong() else header.readInt().toLong() and 0xFFFFFFFFL
				return length * 1000 / timescale
			} catch (e: IOException) {
				throw PlaybackException(e.message, e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
			} finally {
				connection.disconnect()
			}
		}
	}
}
