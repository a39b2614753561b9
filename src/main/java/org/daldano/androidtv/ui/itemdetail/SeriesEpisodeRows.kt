package org.daldano.androidtv.ui.itemdetail

/**
 * Season ordering and season header policy shared by the season and episode rows.
 */
object SeriesEpisodeRows {

	/** Episode chunk size. */
	const val EPISODE_CHUNK: Int = 24

	/**
	 * Sorts numbered seasons first, then season 0, then seasons without a number;
	 * within each group by number, then by name.
	 */
	@JvmStatic
	fun <T> orderSeasons(seasons: List<T>, indexNumber: (T) -> Int?, name: (T) -> String?): List<T> =
		seasons.sortedWith(
			compareBy<T> { when (indexNumber(it)) { null -> 2; 0 -> 1; else -> 0 } }
				.thenBy { indexNumber(it) ?: Int.MAX_VALUE }
				.thenBy { name(it).orEmpty() }
		)

	/**
	 * Section header for a season row: the season's [name] if it is not blank, otherwise
	 * [seasonLabel] for a non-zero [indexNumber], otherwise [specialsLabel].
	 */
	@JvmStatic
	fun header(
		name: String?,
		indexNumber: Int?,
		specialsLabel: String,
		seasonLabel: (Int?) -> String,
	): String = when {
		// A whitespace-only name falls through, so it never becomes the header.
		!name.isNullOrBlank() -> name
		// Season 0 and a missing number both get the specials label, e.g. (null, 0) gives
		// specialsLabel.
		indexNumber != null && indexNumber != 0 -> seasonLabel(indexNumber)
		else -> specialsLabel
	}
}
