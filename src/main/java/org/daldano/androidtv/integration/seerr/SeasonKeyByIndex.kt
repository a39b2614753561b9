package org.daldano.androidtv.integration.seerr

class SeasonKeyByIndex(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	/**
	 * p1 must be a valid index into items, or the list lookup throws.
	 */
	override fun invoke(p1: Int): Any? = key(items[p1])
}
