package org.daldano.androidtv.integration.seerr

// Default per-item function that yields no value for any item
private object SeerrSearchNullKey : (Any?) -> Void? {
	/**
	 * Always null; the Void? return type admits no other value.
	 */
	override fun invoke(item: Any?) = null
}
