/*
 * Builds the hub's status and row texts; a zero total replaces the count summary with a retry
 * prompt.
 */
package org.daldano.androidtv.ui.livetv

const val LIVE_TV_LOADING = "Loading channels..."

fun liveTvChannelSummary(visible: Int, total: Int, covered: Int): String = when {
	total == 0 -> "No channels found. Refresh to try again."
	else -> "$visible of $total channels | Guide: $covered/$total | Tap a channel to watch"
}

fun liveTvProgramLabel(program: String?): String =
	program?.trim()?.takeIf { it.isNotEmpty() } ?: "Guide unavailable - channel still playable"
