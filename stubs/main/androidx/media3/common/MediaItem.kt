// Stand-in for media3's MediaItem: what to play, by URI.
package androidx.media3.common

class MediaItem private constructor(val uri: String) {
	companion object {
		@JvmStatic
		fun fromUri(uri: String) = MediaItem(uri)
	}
}
