/*
 * A no-argument callback that passes this row's id to onRetry.
 */
package org.daldano.androidtv.integration.seerr

internal class RetryAction(
	private val onRetry: (DiscoverRowId) -> Unit,
	private val row: DiscoverRowUi,
) : () -> Unit {
	override fun invoke() {
		onRetry(row.id)
	}
}
