/*
 * Turns a per-item span function into the grid's index-based form. It runs the function inside the
 * given span scope on the item at that index.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class SeerrSearchSpanFunction(
	private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
	private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = scope.span(items[index])
}
