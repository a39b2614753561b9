package org.daldano.androidtv.ui.livetv

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.liveTvApi
import org.daldano.sdk.model.api.BaseItemDto
import org.koin.android.ext.android.get
import timber.log.Timber

/**
 * Loads the signed-in user's Live TV channels with their current programmes and calls back on the
 * main thread with them, or with null when there is no user or the load fails.
 */
fun loadLiveTvChannels(fragment: Fragment, callback: (List<BaseItemDto>?) -> Unit) {
	val api = fragment.get<ApiClient>()
	val user = fragment.get<UserRepository>().currentUser.value
	fragment.lifecycleScope.launch {
		val channels = try {
			user?.let { api.liveTvApi.getLiveTvChannels(it.id, addCurrentProgram = true).content.items }
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			Timber.w(e, "Live TV channels failed")
			null
		}
		callback(channels)
	}
}
