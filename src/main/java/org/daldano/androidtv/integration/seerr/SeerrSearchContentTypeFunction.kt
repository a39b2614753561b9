/*
 * Turns a per-item content-type function into an index-based one by looking the item up in the
 * list.
 */
package org.daldano.androidtv.integration.seerr

private class SeerrSearchContentTypeFunction(
	private val contentType: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = contentType(items[index])
}
