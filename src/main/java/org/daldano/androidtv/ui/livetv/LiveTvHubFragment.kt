package org.daldano.androidtv.ui.livetv

import org.daldano.sdk.model.api.BaseItemDto

/**
 * Keeps channels matching the favourites filter and, for a non-blank query, whose name or
 * channel number contains the trimmed query (case-insensitive).
 */
internal fun filterLiveChannels(
	channels: List<BaseItemDto>,
	query: String,
	favoritesOnly: Boolean,
): List<BaseItemDto> {
	// Trimming first makes a whitespace-only query keep every channel, e.g. "  " becomes empty.
	val needle = query.trim()
	// A null name or number never matches a non-empty query.
	return channels.filter { channel ->
		(!favoritesOnly || channel.userData?.isFavorite == true) &&
			(needle.isEmpty() || channel.name.orEmpty().contains(needle, ignoreCase = true) ||
				channel.channelNumber.orEmpty().contains(needle, ignoreCase = true))
	}
}
