package org.daldano.androidtv.ui.playback

import org.daldano.sdk.model.api.MediaSourceInfo
import org.daldano.sdk.model.api.MediaStreamType

/**
 * Helpers for applying a preferred audio language to a playback source.
 */
object AudioLanguageSelection {
	/**
	 * Find the first [MediaStreamType.AUDIO] stream whose language exactly matches [preferredLanguage] and
	 * return its index, or null if [preferredLanguage] is null or no audio stream has that language.
	 * The language is compared literally with the value the server reported; no remapping is performed.
	 */
	@JvmStatic
	fun streamIndex(source: MediaSourceInfo?, preferredLanguage: String?): Int? {
		if (preferredLanguage == null) return null
		// A null preference returns before the source is read. Only the first matching audio
		// stream counts, and a null source or stream list also gives null.
		return source?.mediaStreams
			?.firstOrNull { it.type == MediaStreamType.AUDIO && it.language == preferredLanguage }
			?.index
	}
}
