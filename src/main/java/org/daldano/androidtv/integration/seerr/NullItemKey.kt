/*
 * Key function that ignores its item and always returns null.
 */
package org.daldano.androidtv.integration.seerr

object NullItemKey : (Any?) -> Nothing? {
	override fun invoke(item: Any?): Nothing? = null
}
