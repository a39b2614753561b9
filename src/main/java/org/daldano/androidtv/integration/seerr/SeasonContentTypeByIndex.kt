package org.daldano.androidtv.integration.seerr

class SeasonContentTypeByIndex(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	/**
	 * p1 must be a valid index into items, or the list lookup throws.
	 */
	override fun invoke(p1: Int): Any? = contentType(items[p1])
}
