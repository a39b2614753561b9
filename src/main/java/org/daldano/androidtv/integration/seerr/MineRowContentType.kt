/*
 * Maps an index to contentType of the item at that index in items.
 */
package org.daldano.androidtv.integration.seerr

private class MineRowContentType(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
