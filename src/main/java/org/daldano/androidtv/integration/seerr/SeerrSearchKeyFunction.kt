/*
 * Turns a per-item key function into an index-based one by list lookup.
 */
package org.daldano.androidtv.integration.seerr

private class SeerrSearchKeyFunction(
	private val key: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any =
		key(items[index])
}
