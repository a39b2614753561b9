/*
 * Builds the live TV hub: a Compose column with the main toolbar above an embedded classic view
 * tree, whose contents depend on whether the current user's policy allows live TV. With access, it
 * shows navigation buttons, a search field, a favourites toggle, a refresh button, a status line
 * and a channel list. Loaded channels go into a shared local list; every search edit or toggle
 * change re-filters it through `filterLiveChannels` and rebuilds the list adapter. Tapping a row
 * launches playback of that channel. The first load is queued with `post` once the layout is
 * built.
 */
package org.daldano.androidtv.ui.livetv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.PlaybackLauncher
import org.daldano.androidtv.ui.shared.toolbar.MainToolbar
import org.daldano.androidtv.ui.shared.toolbar.MainToolbarActiveButton
import org.daldano.sdk.model.api.BaseItemDto
import org.koin.android.ext.android.inject

class LiveTvHubFragment : Fragment() {
	private val navigation by inject<NavigationRepository>()
	private val playback by inject<PlaybackLauncher>()
	private val users by inject<UserRepository>()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	) = content {
		JellyfinTheme {
			Column(Modifier.fillMaxSize()) {
				MainToolbar(MainToolbarActiveButton.LiveTv)
				AndroidView(
					factory = { context ->
						LinearLayout(context).apply {
							orientation = LinearLayout.VERTICAL
							setPadding(dp(12), dp(4), dp(12), dp(8))
							// The policy is read once when the view is created, so a later policy
							// change only shows after the view is rebuilt.
							val policy = users.currentUser.value?.policy
							if (policy?.enableLiveTvAccess == true) {
								val row = LinearLayout(context)
								// Each button is added to the shared row with width 0 and weight
								// 1, so two or three buttons split the width equally.
								fun action(label: String, action: () -> Unit) = Button(context).apply {
									text = label
									minHeight = dp(52)
									textSize = 16f
									setOnClickListener { action() }
								}.also {
									row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
								}
								action("Guide") { navigation.navigate(Destinations.liveTvGuide) }
								action("Recordings") { navigation.navigate(Destinations.liveTvRecordings) }
								if (users.currentUser.value?.policy?.enableLiveTvManagement == true) {
									action("Schedule") { navigation.navigate(Destinations.liveTvSchedule) }
								}
								addView(row)

								val searchField = EditText(context).apply {
									hint = "Search channel name or number"
									isSingleLine = true
									setTextColor(Color.WHITE)
									setHintTextColor(Color.LTGRAY)
									textSize = 18f
									minHeight = dp(52)
									inputType = InputType.TYPE_CLASS_TEXT
								}
								addView(searchField, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

								val filterRow = LinearLayout(context)
								val favoritesButton = ToggleButton(context).apply {
									textOn = "Favorites only"
									textOff = "All channels"
									isChecked = false
									minHeight = dp(48)
								}
								val refresh = Button(context).apply {
									text = "Refresh"
									minHeight = dp(48)
								}
								filterRow.addView(favoritesButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
								filterRow.addView(refresh, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
								addView(filterRow)

								val status = TextView(context).apply {
									setTextColor(Color.LTGRAY)
									textSize = 14f
									setPadding(dp(4), dp(6), dp(4), dp(6))
								}
								addView(status)

								val list = ListView(context).apply {
									dividerHeight = dp(8)
									itemsCanFocus = false
									selector = ColorDrawable(0x6655AAFF)
									setDrawSelectorOnTop(true)
								}
								// A height of 0 with weight 1 makes the list take whatever
								// vertical space the controls above leave.
								addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

								// `all` keeps the last successful load. `visible` is its filtered
								// subset, which the adapter and the click handler both index into,
								// so the two must change together inside `render`.
								var all = listOf<BaseItemDto>()
								var visible = listOf<BaseItemDto>()
								fun render() {
									visible = filterLiveChannels(all, searchField.text.toString(), favoritesButton.isChecked)
									// Guide coverage is counted over all channels, not just the
									// visible ones. For example, 10 channels with 7 program names
									// and 3 matches gives "3 of 10 channels | Guide: 7/10 | …".
									val withProgram = all.count { !it.currentProgram?.name.isNullOrBlank() }
									status.text = liveTvChannelSummary(visible.size, all.size, withProgram)
									// A new adapter is set on every render; rows reuse
									// `convertView` only when it is already a TextView.
									list.adapter = object : BaseAdapter() {
										override fun getCount() = visible.size
										override fun getItem(position: Int) = visible[position]
										override fun getItemId(position: Int) = position.toLong()
										override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
											val item = visible[position]
											return (convertView as? TextView ?: TextView(context)).apply {
												// For channel number "5", name "News" and no
												// program, the first line reads "5  News" and the
												// second reads the guide-unavailable text.
												text = "${item.channelNumber ?: ""}  ${item.name ?: ""}\n${liveTvProgramLabel(item.currentProgram?.name)}"
												textSize = 19f
												setTextColor(Color.WHITE)
												minHeight = dp(76)
												setPadding(dp(14), dp(12), dp(14), dp(12))
												setBackgroundColor(0xFF162331.toInt())
												// Rows are not focusable, so the ListView keeps
												// focus and its selector, and item clicks reach
												// `setOnItemClickListener`.
												isFocusable = false
												isFocusableInTouchMode = false
												contentDescription = this.text
											}
										}
									}
									// When loaded channels exist but the filters hide all of them,
									// this hint replaces the summary.
									if (visible.isEmpty() && all.isNotEmpty()) {
										status.text = "No matching channels. Clear search or switch to All channels."
									}
								}
								fun reload() {
									status.text = LIVE_TV_LOADING
									// Refresh stays disabled until the callback runs, which
									// prevents overlapping loads.
									refresh.isEnabled = false
									loadLiveTvChannels(this@LiveTvHubFragment) { result ->
										if (view == null || !isAttachedToWindow) return@loadLiveTvChannels
										refresh.isEnabled = true
										// On a null result `all` is left unchanged, so the list
										// keeps its previous channels under the error text.
										if (result == null) status.text = "Could not load channels. Check connection and tap Refresh."
										else {
											all = result.toList()
											render()
										}
									}
								}
								searchField.addTextChangedListener(object : TextWatcher {
									override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
									override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = render()
									override fun afterTextChanged(s: Editable?) = Unit
								})
								favoritesButton.setOnCheckedChangeListener { _, _ -> render() }
								refresh.setOnClickListener { reload() }
								list.setOnItemClickListener { _, _, position, _ ->
									val item = visible.getOrNull(position) ?: return@setOnItemClickListener
									playback.launch(context, listOf(item))
								}
								// Deferred with `post`, so the first load starts from the view's
								// message queue rather than during the factory call.
								post { reload() }
							} else {
								addView(TextView(context).apply {
									text = "Live TV is not enabled for this account."
									setTextColor(Color.WHITE)
									textSize = 20f
								})
							}
						}
					},
					modifier = Modifier.fillMaxSize(),
				)
			}
		}
	}

	/**
	 * Converts dp to pixels and truncates. At density 2.0, `dp(12)` is 24; at 1.5, `dp(5)` is 7.
	 */
	private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}

/**
 * Keeps channels matching the favourites filter and, for a non-blank query, whose name or
 * channel number contains the trimmed query (case-insensitive).
 */
internal fun filterLiveChannels(
	channels: List<BaseItemDto>,
	query: String,
	favoritesOnly: Boolean,
): List<BaseItemDto> {
	// The query is trimmed, so " 5 " matches channel number "105". With favourites only, a channel
	// with null user data is excluded.
	val needle = query.trim()
	return channels.filter { channel ->
		(!favoritesOnly || channel.userData?.isFavorite == true) &&
			(needle.isEmpty() || channel.name.orEmpty().contains(needle, ignoreCase = true) ||
				channel.channelNumber.orEmpty().contains(needle, ignoreCase = true))
	}
}
