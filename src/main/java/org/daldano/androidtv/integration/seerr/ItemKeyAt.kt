/*
 * Turns an index into the key that key gives for that list item.
 */
package org.daldano.androidtv.integration.seerr

private class ItemKeyAt(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	override fun invoke(i: Int): Any? = key(items[i])
}
