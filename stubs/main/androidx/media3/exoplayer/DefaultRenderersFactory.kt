// Stand-in for media3's DefaultRenderersFactory: builds a player's renderers through overridable
// build* steps (the stand-in has only the text step).
package androidx.media3.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer

open class DefaultRenderersFactory(private val context: Context) {
	open fun createRenderers(eventHandler: Handler, textOutput: TextOutput): Array<Renderer> {
		val out = ArrayList<Renderer>()
		buildTextRenderers(context, textOutput, eventHandler.looper, EXTENSION_RENDERER_MODE_OFF, out)
		return out.toTypedArray()
	}

	protected open fun buildTextRenderers(
		context: Context,
		output: TextOutput,
		outputLooper: Looper,
		extensionRendererMode: Int,
		out: ArrayList<Renderer>,
	) {
		out.add(TextRenderer(output, outputLooper))
	}

	companion object {
		const val EXTENSION_RENDERER_MODE_OFF = 0
	}
}
