/*
 * Stores cookies and passwords per key in one SharedPreferences file, opened once at construction.
 * It is encrypted with an AES-256-GCM master key when possible, and is a plain app-private file
 * otherwise. The "cookie:" and "password:" prefixes keep both values for the same key apart.
 */
package org.daldano.androidtv.seerr

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class AndroidSeerrSessionStore(context: Context) : SeerrSessionStore {

	private companion object {
		const val FILE_NAME = "seerr_session"
		const val FALLBACK_FILE_NAME = "seerr_session_fallback"
		const val TAG = "SeerrSession"
	}

	private val prefs = open(context.applicationContext)

	override fun getCookie(key: String): String? = prefs.getString(cookieKey(key), null)

	override fun setCookie(key: String, value: String?) = put(cookieKey(key), value)

	override fun getPassword(key: String): String? = prefs.getString(passwordKey(key), null)

	override fun setPassword(key: String, value: String?) = put(passwordKey(key), value)

	/**
	 * A null value removes the entry, so the matching getter then returns null; apply() writes
	 * asynchronously.
	 */
	private fun put(key: String, value: String?) {
		val editor = prefs.edit()
		if (value == null) editor.remove(key)
		else editor.putString(key, value)
		editor.apply()
	}

	private fun cookieKey(key: String) = "cookie:$key"

	private fun passwordKey(key: String) = "password:$key"

	private fun open(context: Context): SharedPreferences {
		// Fall back to app-private storage if encrypted storage can't be created.
		return try {
			val masterKey = MasterKey.Builder(context)
				.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
				.build()
			EncryptedSharedPreferences.create(
				context,
				FILE_NAME,
				masterKey,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
			)
		} catch (e: Exception) {
			Log.w(TAG, "Encrypted storage unavailable; using app-private storage", e)
			// Values saved earlier to the encrypted file are not readable here, because this is a
			// different file name.
			context.getSharedPreferences(FALLBACK_FILE_NAME, Context.MODE_PRIVATE)
		}
	}
}
