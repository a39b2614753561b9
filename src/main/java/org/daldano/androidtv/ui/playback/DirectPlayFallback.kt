package org.daldano.androidtv.ui.playback

/**
 * Pure decision logic for the direct-play/direct-stream startup fallback chain.
 *
 * When a stream fails to start, playback is retried with the next stream in the chain up to a fixed
 * attempt cap. This object holds the side-effect-free rules of that chain.
 *
 * The chain is:
 * ```
 * first start          -> DIRECT_PLAY
 * first failure        -> DIRECT_STREAM
 * second failure       -> TRANSCODE
 * third failure+       -> GIVE_UP
 * ```
 */
object DirectPlayFallback {
	/**
	 * How many consecutive pre-start failures before giving up.
	 *
	 * This is the total attempt count for a failed item: 1st attempt direct play, 2nd direct stream,
	 * 3rd transcode, then give up. Changing it needs a matching change to the chain in [nextStream].
	 */
	const val MAX_ATTEMPTS = 3

	/**
	 * How long to wait, after issuing a play command, for the player to confirm it has actually started
	 * before treating the play as failed.
	 */
	const val STARTUP_TIMEOUT_MS = 8_000L

	/**
	 * "Started" is defined as the playhead reaching this offset.
	 */
	const val MIN_START_POSITION_MS = 500L

	/** The next-stream decisions in the fallback chain. */
	enum class NextStream { DIRECT_PLAY, DIRECT_STREAM, TRANSCODE, GIVE_UP }

	/**
	 * The stream to use next, given how many retries have already been used for one item.
	 *
	 * `0` -> [NextStream.DIRECT_PLAY]; `1` -> [NextStream.DIRECT_STREAM];
	 * `2` -> [NextStream.TRANSCODE];
	 * `>=`[MAX_ATTEMPTS] -> [NextStream.GIVE_UP]. Negative input maps to direct play.
	 */
	@JvmStatic
	fun nextStream(retriesAlreadyUsed: Int): NextStream = when {
		// Negative counts land here too, so any count below one restarts the chain at direct play.
		retriesAlreadyUsed <= 0 -> NextStream.DIRECT_PLAY
		// The direct-stream step is tied to exactly one used retry and does not move if
		// MAX_ATTEMPTS changes.
		retriesAlreadyUsed == 1 -> NextStream.DIRECT_STREAM
		// With MAX_ATTEMPTS at 3 only a count of 2 reaches this branch. Raising the cap to 5 would
		// make counts 2, 3 and 4 all transcode rather than add a new step.
		retriesAlreadyUsed < MAX_ATTEMPTS -> NextStream.TRANSCODE
		else -> NextStream.GIVE_UP
	}

	/**
	 * Whether playback has confirmed it started, given the current playback position.
	 *
	 * `true` once the position reaches [MIN_START_POSITION_MS].
	 */
	@JvmStatic
	fun confirmStart(positionMs: Long): Boolean = positionMs >= MIN_START_POSITION_MS

	/**
	 * Whether an end or stall should be treated as a pre-start failure (and therefore retried
	 * with the next stream).
	 *
	 * True only when playback ended or stalled **without** a confirmed start.
	 */
	@JvmStatic
	fun isStartupFailure(confirmedStart: Boolean, endedOrStalled: Boolean): Boolean = endedOrStalled && !confirmedStart

	/**
	 * Whether to give up instead of retrying, given the number of retries counted after this failure.
	 */
	@JvmStatic
	fun shouldGiveUp(retriesAfterThisFailure: Int): Boolean = retriesAfterThisFailure >= MAX_ATTEMPTS
}
