/*
 * Starts PlaybackActivity for the first item, passing its id as a string, its name and the name of
 * its current program as extras.
 */
package org.daldano.androidtv.ui.playback

import android.content.Context
import android.content.Intent
import org.daldano.sdk.model.api.BaseItemDto

/** Opens the player screen for the first of [items]. */
class PlaybackLauncher {
	fun launch(context: Context, items: List<BaseItemDto>) {
		// An empty list starts nothing.
		val item = items.firstOrNull() ?: return
		context.startActivity(
			Intent(context, PlaybackActivity::class.java)
				.putExtra(PlaybackActivity.EXTRA_ITEM_ID, item.id.toString())
				.putExtra(PlaybackActivity.EXTRA_TITLE, item.name)
				.putExtra(PlaybackActivity.EXTRA_SUBTITLE, item.currentProgram?.name),
		)
	}
}
