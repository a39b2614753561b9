/*
 * Maps each screen to the fragment class that shows it; the three Live TV lists share one fragment
 * and are told apart by its kind argument.
 */
package org.daldano.androidtv.ui.navigation

import androidx.core.os.bundleOf
import org.daldano.androidtv.integration.seerr.SeerrPreferencesScreen
import org.daldano.androidtv.integration.seerr.SeerrRequestsFragment
import org.daldano.androidtv.ui.livetv.LiveTvHubFragment
import org.daldano.androidtv.ui.livetv.LiveTvListFragment

object Destinations {
	/**
	 * These are getters rather than stored values, so each read builds a new Destination with its
	 * own Bundle.
	 */
	val requests get() = Destination(SeerrRequestsFragment::class.java)
	val liveTv get() = Destination(LiveTvHubFragment::class.java)
	val settings get() = Destination(SeerrPreferencesScreen::class.java)
	val liveTvGuide get() = liveTvList(LiveTvListFragment.GUIDE)
	val liveTvRecordings get() = liveTvList(LiveTvListFragment.RECORDINGS)
	val liveTvSchedule get() = liveTvList(LiveTvListFragment.SCHEDULE)

	private fun liveTvList(kind: String) = Destination(LiveTvListFragment::class.java, bundleOf(LiveTvListFragment.ARG_KIND to kind))
}
