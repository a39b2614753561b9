// Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences (not on Maven Central).
// Encryption needs the master key in the platform key store; this stand-in has no cipher of its own,
// so it refuses whenever that key can't be loaded, as the library does.
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences
import java.security.GeneralSecurityException
import java.security.KeyStore

object EncryptedSharedPreferences {
	enum class PrefKeyEncryptionScheme { AES256_SIV }

	enum class PrefValueEncryptionScheme { AES256_GCM }

	@JvmStatic
	fun create(
		context: Context,
		fileName: String,
		masterKey: MasterKey,
		keyScheme: PrefKeyEncryptionScheme,
		valueScheme: PrefValueEncryptionScheme,
	): SharedPreferences {
		KeyStore.getInstance(MasterKey.KEY_STORE).apply { load(null) }.getKey(masterKey.alias, null)
			?: throw GeneralSecurityException("Master key ${masterKey.alias} is missing")
		throw GeneralSecurityException("This stand-in can't encrypt $fileName with $keyScheme/$valueScheme")
	}
}
