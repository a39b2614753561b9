/*
 * Builds a title, a status line and a list in code, then loads the entries for the kind given in
 * the arguments. The load runs in the view's lifecycle scope, so it stops when the view is
 * destroyed. Errors appear in the status line and leave the list empty.
 */
package org.daldano.androidtv.ui.livetv

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.liveTvApi
import org.daldano.sdk.model.api.BaseItemDto
import org.koin.android.ext.android.inject

/** Guide, Recordings or Schedule: a plain list of what the server returns. */
class LiveTvListFragment : Fragment() {
	private val api by inject<ApiClient>()
	private val users by inject<UserRepository>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
		LinearLayout(requireContext()).apply {
			orientation = LinearLayout.VERTICAL
			setPadding(48, 24, 48, 24)
			// requireArguments throws if the fragment was created without arguments; an unknown
			// kind shows an empty title and loads the schedule.
			val kind = requireArguments().getString(ARG_KIND)
			val title = TextView(context).apply {
				text = TITLES[kind]
				textSize = 24f
				setTextColor(Color.WHITE)
			}
			val status = TextView(context).apply {
				text = LIVE_TV_LOADING
				setTextColor(Color.LTGRAY)
			}
			val list = ListView(context)
			addView(title)
			addView(status)
			// A height of 0 with weight 1 makes the list take the space left below the title and
			// the status.
			addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
			viewLifecycleOwner.lifecycleScope.launch {
				val items = try {
					// With no signed-in user, error() throws into the catch below, so the status
					// reads "Could not load: Not signed in".
					val userId = users.currentUser.value?.id ?: error("Not signed in")
					when (kind) {
						GUIDE -> api.liveTvApi.getPrograms(userId)
						RECORDINGS -> api.liveTvApi.getRecordings(userId)
						else -> api.liveTvApi.getTimers()
					}.content.items
				} catch (e: CancellationException) {
					// Cancellation is rethrown, so leaving the screen ends the coroutine instead
					// of being shown as a load error.
					throw e
				} catch (e: Exception) {
					status.text = "Could not load: ${e.message}"
					return@launch
				}
				status.text = if (items.isEmpty()) "Nothing here." else "${items.size} entries"
				list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map(::line))
			}
		}

	/**
	 * Keeps the five characters after the "T" of each time, so a start ending in T20:00:00Z and an
	 * end ending in T21:30:00Z give "20:00–21:30". The end is added only when present, and missing
	 * parts are dropped before joining.
	 */
	private fun line(item: BaseItemDto) = listOfNotNull(
		item.startDate?.let { it.substringAfter('T').take(5) + (item.endDate?.let { end -> "–" + end.substringAfter('T').take(5) } ?: "") },
		item.channelName,
		item.name,
	).joinToString("  ")

	companion object {
		const val ARG_KIND = "kind"
		const val GUIDE = "guide"
		const val RECORDINGS = "recordings"
		const val SCHEDULE = "schedule"
		private val TITLES = mapOf(GUIDE to "Guide", RECORDINGS to "Recordings", SCHEDULE to "Schedule")
	}
}
