package org.daldano.androidtv.ui.itemdetail

import androidx.lifecycle.Lifecycle
import org.daldano.androidtv.util.apiclient.EmptyResponse

/**
 * Completes the inline-season load by always invoking [onFinished], whether the request
 * resolves or errors.
 */
class InlineSeasonLoadedResponse(
	private val onFinished: () -> Unit,
	lifecycle: Lifecycle,
) : EmptyResponse(lifecycle) {
	/**
	 * Both callbacks end the load, so the caller's follow-up always runs once.
	 */
	override fun onResponse() = onFinished()

	/**
	 * The exception is dropped here.
	 */
	override fun onError(exception: Exception) = onFinished()
}
