/*
 * Maps an index to the key of items at that index, and throws when the index is out of range.
 */
package org.daldano.androidtv.integration.seerr

private class MineRowKey(
	private val key: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}
