/*
 * An item function that ignores its argument and always returns null.
 */
package org.daldano.androidtv.integration.seerr

private data object MineRowNullKey : (Any?) -> Any? {
	override fun invoke(item: Any?): Any? = null
}
