package org.daldano.androidtv.integration.seerr

/**
 * Maps an index to the content type of the item at that index.
 */
private class SeerrSearchContentTypeFunction(
	private val contentType: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	override fun invoke(p1: Int): Any = contentType(items[p1])
}
