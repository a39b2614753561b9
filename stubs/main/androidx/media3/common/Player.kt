// Stand-in for media3's Player interface (androidx.media3 is not on Maven Central): the members the
// app's player screen uses.
package androidx.media3.common

interface Player {
	interface Listener {
		fun onPlaybackStateChanged(playbackState: Int) {}

		fun onPlayerError(error: PlaybackException) {}
	}

	val playbackState: Int
	val currentPosition: Long
	val duration: Long
	val currentMediaItem: MediaItem?

	fun addListener(listener: Listener)

	fun setMediaItem(mediaItem: MediaItem)

	fun prepare()

	fun play()

	fun seekTo(positionMs: Long)

	fun release()

	companion object {
		const val STATE_IDLE = 1
		const val STATE_BUFFERING = 2
		const val STATE_READY = 3
		const val STATE_ENDED = 4
	}
}
