// Stand-in for androidx.security:security-crypto's MasterKey (the library is not on Maven Central).
// Like the library, it keeps its key in the platform key store ("AndroidKeyStore"); where that store
// is absent, as under Robolectric, build() throws and callers take their fallback.
package androidx.security.crypto

import android.content.Context
import java.security.KeyStore
import javax.crypto.KeyGenerator

class MasterKey private constructor(val alias: String) {
	enum class KeyScheme { AES256_GCM }

	class Builder(private val context: Context) {
		private var scheme = KeyScheme.AES256_GCM

		fun setKeyScheme(keyScheme: KeyScheme): Builder = apply { scheme = keyScheme }

		fun build(): MasterKey {
			val store = KeyStore.getInstance(KEY_STORE).apply { load(null) }
			if (!store.containsAlias(DEFAULT_ALIAS)) KeyGenerator.getInstance("AES", KEY_STORE).generateKey()
			return MasterKey(DEFAULT_ALIAS)
		}
	}

	internal companion object {
		const val KEY_STORE = "AndroidKeyStore"
		const val DEFAULT_ALIAS = "_androidx_security_master_key_"
	}
}
