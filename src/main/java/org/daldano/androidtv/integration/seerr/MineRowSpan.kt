/*
 * Turns a per-item span function into the index-based form that lazy grids take, passing the scope
 * through unchanged; an index outside items throws.
 */
package org.daldano.androidtv.integration.seerr

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class MineRowSpan(
	private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
	private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
		span(scope, items[index])
}
