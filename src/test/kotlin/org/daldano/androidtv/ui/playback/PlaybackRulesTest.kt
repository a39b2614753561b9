/*
 * Unit checks of the rules behind playback and the Live TV list. They cover the direct-play
 * fallback ladder and its timing, the caps on a transcode request, audio stream choice by
 * language, channel filtering, and the summary and programme labels.
 */
package org.daldano.androidtv.ui.playback

import org.daldano.androidtv.ui.livetv.filterLiveChannels
import org.daldano.androidtv.ui.livetv.liveTvChannelSummary
import org.daldano.androidtv.ui.livetv.liveTvProgramLabel
import org.daldano.androidtv.util.profile.JellyfinPlusTranscodeCaps
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.MediaSourceInfo
import org.daldano.sdk.model.api.MediaStream
import org.daldano.sdk.model.api.MediaStreamType
import org.daldano.sdk.model.api.UserItemDataDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.UUID

class PlaybackRulesTest {
	@Test
	fun fallbackGoesDirectPlayDirectStreamTranscodeThenGivesUp() {
		// Attempt counts map to the next mode: -1 and 0 give direct play, 1 direct stream, 2
		// transcode and 3 gives up.
		assertEquals(
			listOf("DIRECT_PLAY", "DIRECT_PLAY", "DIRECT_STREAM", "TRANSCODE", "GIVE_UP"),
			listOf(-1, 0, 1, 2, 3).map { DirectPlayFallback.nextStream(it).name },
		)
		// A stall counts as a startup failure only before the start was confirmed. Confirmation
		// needs 500, since 499 is not enough, and giving up comes at 3 attempts but not at 2.
		assertTrue(DirectPlayFallback.isStartupFailure(confirmedStart = false, endedOrStalled = true))
		assertFalse(DirectPlayFallback.isStartupFailure(confirmedStart = true, endedOrStalled = true))
		assertTrue(DirectPlayFallback.confirmStart(500) && !DirectPlayFallback.confirmStart(499))
		assertTrue(DirectPlayFallback.shouldGiveUp(3) && !DirectPlayFallback.shouldGiveUp(2))
	}

	@Test
	fun transcodeIsCappedAt1080pAnd20Mbps() {
		// A 3840×2160 source at 40 Mbps is capped to 1920×1080 and 20 Mbps. A height of 0 becomes
		// 1080 while the width of 1280 is kept, and audio is always asked for as aac,ac3.
		assertEquals(JellyfinPlusTranscodeCaps.FallbackRequest(1920, 1080, 20_000_000, "aac,ac3"), JellyfinPlusTranscodeCaps.fallbackRequest(3840, 2160, 40_000_000))
		assertEquals(JellyfinPlusTranscodeCaps.FallbackRequest(1280, 1080, 8_000_000, "aac,ac3"), JellyfinPlusTranscodeCaps.fallbackRequest(1280, 0, 8_000_000))
		// A bitrate of 0 takes the 20 Mbps cap.
		assertEquals(20_000_000, JellyfinPlusTranscodeCaps.fallbackRequest(720, 576, 0).videoBitrate)
		// AVC level 51 is lowered to 41, and a negative dimension takes the 1080 cap.
		assertEquals(41, JellyfinPlusTranscodeCaps.capAvcLevel(51))
		assertEquals(1080, JellyfinPlusTranscodeCaps.capDimension(-1, 1080))
	}

	@Test
	fun audioFollowsThePreferredLanguageLiterally() {
		val source = MediaSourceInfo("s", mediaStreams = listOf(
			MediaStream(MediaStreamType.SUBTITLE, 0, "fra"), MediaStream(MediaStreamType.AUDIO, 1, "eng"),
			MediaStream(MediaStreamType.AUDIO, 2, "fra"), MediaStream(MediaStreamType.AUDIO, 3, "fra"),
		))
		// Only audio streams count and the first match wins. Index 0 is a subtitle, so 2 is chosen
		// over 3. "fr" does not match "fra", and a null language gives null.
		assertEquals(2, AudioLanguageSelection.streamIndex(source, "fra"))
		assertEquals(null, AudioLanguageSelection.streamIndex(source, "fr"))
		assertEquals(null, AudioLanguageSelection.streamIndex(source, null))
	}

	@Test
	fun channelsFilterByTrimmedNameOrNumberAndFavourites() {
		// Builds a channel with a random id, an optional name and number, and the favourite flag.
		fun channel(name: String?, number: String?, favorite: Boolean) = BaseItemDto(UUID.randomUUID(), name, channelNumber = number, userData = UserItemDataDto(favorite))
		val channels = listOf(channel("News 24", "1", false), channel(null, "24", true), channel("Kids", null, true))
		// The query is trimmed, so " 24 " matches the name "News 24" and the number "24".
		assertEquals(listOf("News 24", null), filterLiveChannels(channels, " 24 ", false).map { it.name })
		// A blank query matches every channel, and the favourites flag keeps the two favourites.
		assertEquals(listOf(null, "Kids"), filterLiveChannels(channels, "  ", true).map { it.name })
		// Whatever "kids" matches, none of it is a numbered channel, because the only Kids channel
		// has no number.
		assertEquals(emptyList<BaseItemDto>(), filterLiveChannels(channels, "kids", false).filter { it.channelNumber != null })
		// With no channels, the summary asks for a refresh. A blank programme title gives the
		// guide-unavailable label.
		assertEquals("No channels found. Refresh to try again.", liveTvChannelSummary(0, 0, 0))
		assertEquals("Guide unavailable - channel still playable", liveTvProgramLabel(" "))
	}
}
