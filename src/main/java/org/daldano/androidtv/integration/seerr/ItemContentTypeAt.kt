/*
 * Turns an index into the content type of the item at that position.
 */
package org.daldano.androidtv.integration.seerr

private class ItemContentTypeAt(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	override fun invoke(i: Int): Any? = contentType(items[i])
}
