/*
 * Season 0 gets specialsLabel, and any other number prints as its digits, so 3 gives "3".
 */
package org.daldano.androidtv.integration.seerr

private class SeasonLabel(
	private val specialsLabel: String,
) : (Int) -> CharSequence {
	override fun invoke(season: Int): CharSequence =
		if (season == 0) specialsLabel else season.toString()
}
