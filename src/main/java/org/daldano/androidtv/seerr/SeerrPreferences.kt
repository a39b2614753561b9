/*
 * Keeps the Seerr server base URL in SharedPreferences and normalizes it on both write and read.
 */
package org.daldano.androidtv.seerr

import android.content.SharedPreferences
import androidx.core.content.edit

internal class SeerrPreferences(private val prefs: SharedPreferences) {
	companion object {
		const val KEY_BASE_URL = "base_url"
	}

	var baseUrl: String
		get() = SeerrUrls.normalizeBaseUrl(prefs.getString(KEY_BASE_URL, null))
		set(value) {
			prefs.edit { putString(KEY_BASE_URL, SeerrUrls.normalizeBaseUrl(value)) }
		}
}
