// Stand-in for media3's TextRenderer: the renderer that would hand subtitle cues to its output on the
// output looper. The stand-in streams carry no subtitle track, so there is nothing for it to decode.
package androidx.media3.exoplayer.text

import android.os.Looper
import androidx.media3.exoplayer.Renderer

class TextRenderer(val output: TextOutput, val outputLooper: Looper?) : Renderer {
	var legacyDecodingEnabled = false
		private set

	@Deprecated("As in media3: decoding inside the renderer is the legacy path")
	fun experimentalSetLegacyDecodingEnabled(enabled: Boolean) {
		legacyDecodingEnabled = enabled
	}
}
