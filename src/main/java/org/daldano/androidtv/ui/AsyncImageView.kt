package org.daldano.androidtv.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/** Image view that loads its picture from a URL off the main thread. */
class AsyncImageView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
) : ImageView(context, attrs) {
	private var url: String? = null
	private var call: Call? = null

	/** Shows the image at [url]; null clears it. A newer load replaces a pending one. */
	fun load(url: String?) {
		if (url == this.url) return
		this.url = url
		call?.cancel()
		setImageDrawable(null)
		if (url == null) return
		call = client.newCall(Request.Builder().url(url).build()).apply {
			enqueue(object : Callback {
				override fun onFailure(call: Call, e: IOException) {
					if (!call.isCanceled()) Timber.w(e, "Image %s failed", url)
				}

				override fun onResponse(call: Call, response: Response) {
					val bitmap = response.use { if (it.isSuccessful) it.body?.byteStream()?.let(BitmapFactory::decodeStream) else null }
					post { if (this@AsyncImageView.url == url) setImageBitmap(bitmap) }
				}
			})
		}
	}

	private companion object {
		val client = OkHttpClient()
	}
}
