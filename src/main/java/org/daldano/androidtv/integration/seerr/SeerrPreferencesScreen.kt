/*
 * Builds the Seerr settings screen. The DSL-declared screen holds a help entry and a sign-out
 * action. onCreatePreferences then adds a URL text field that reads and writes SeerrPreferences
 * through its own data store instead of shared preferences. Signing out derives a key from the
 * current server and user, clears the stored password and the cookie tied to the current base URL,
 * and shows a toast.
 */
package org.daldano.androidtv.integration.seerr

import android.os.Bundle
import android.widget.Toast
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceDataStore
import org.daldano.androidtv.R
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrSessionStore
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.androidtv.ui.preference.dsl.OptionsFragment
import org.daldano.androidtv.ui.preference.dsl.action
import org.daldano.androidtv.ui.preference.dsl.info
import org.daldano.androidtv.ui.preference.dsl.optionsScreen
import org.koin.android.ext.android.inject

/**
 * "Seerr" settings screen: the Seerr server URL ([SeerrPreferences.baseUrl]) and a way
 * to forget the Seerr sign-in of the current server and user.
 */
class SeerrPreferencesScreen : OptionsFragment() {
	private val seerrPreferences by inject<SeerrPreferences>()
	private val sessionStore by inject<SeerrSessionStore>()
	private val userRepository by inject<UserRepository>()
	private val serverRepository by inject<ServerRepository>()

	override val screen by optionsScreen {
		setTitle(R.string.seerr_settings_title)

		category {
			info { setTitle(R.string.seerr_settings_title); setContent(R.string.seerr_settings_help) }

			action {
				setTitle(R.string.seerr_sign_out)
				setContent(R.string.seerr_sign_out_summary)
				setOnActivate { forgetSignIn() }
			}
		}
	}

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		super.onCreatePreferences(savedInstanceState, rootKey)

		// The server URL field at the top, backed directly by SeerrPreferences.
		val baseUrl = EditTextPreference(requireContext()).apply {
			key = SeerrPreferences.KEY_BASE_URL
			title = getString(R.string.seerr_base_url)
			dialogTitle = getString(R.string.seerr_base_url)
			// A negative order sorts this field ahead of the DSL category that
			// super.onCreatePreferences has already added.
			order = -1
			preferenceDataStore = object : PreferenceDataStore() {
				// A null value from the dialog is stored as an empty string. The key argument is
				// ignored because this store backs only this one field.
				override fun putString(key: String?, value: String?) { seerrPreferences.baseUrl = value ?: "" }
				override fun getString(key: String?, defValue: String?): String = seerrPreferences.baseUrl
			}
			// Shows the current URL as the summary under the title.
			summaryProvider = EditTextPreference.SimpleSummaryProvider.getInstance()
		}
		preferenceScreen.addPreference(baseUrl)
	}

	private fun forgetSignIn() {
		// Either id is passed as null when there is no current server or user.
		val userKey = SeerrUrls.userKey(
			serverRepository.currentServer.value?.id?.toString(),
			userRepository.currentUser.value?.id?.toString(),
		)

		// Forget the sign-in: the stored password plus the session cookie for the base URL.
		sessionStore.setPassword(userKey, null)
		// The cookie is looked up by the base URL as it is set now, so the sign-out acts on the
		// current URL's cookie.
		sessionStore.setCookie(SeerrUrls.cookieKey(seerrPreferences.baseUrl, userKey), null)

		Toast.makeText(requireContext(), R.string.seerr_signed_out, Toast.LENGTH_SHORT).show()
	}
}
