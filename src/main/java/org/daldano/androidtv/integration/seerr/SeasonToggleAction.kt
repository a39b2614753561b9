/*
 * Click action that passes its season's number to the toggle callback.
 */
package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrSeason

class SeasonToggleAction(
	private val onToggleSeason: (Int) -> Unit,
	private val season: SeerrSeason,
) : () -> Unit {
	override fun invoke() {
		onToggleSeason(season.seasonNumber)
	}
}
