package org.daldano.androidtv.util.apiclient

import androidx.lifecycle.Lifecycle

/** Callback of a server call that returns no content, tied to the [lifecycle] that waits for it. */
abstract class EmptyResponse(val lifecycle: Lifecycle?) {
	abstract fun onResponse()

	abstract fun onError(exception: Exception)
}
