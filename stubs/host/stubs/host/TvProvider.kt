// Stand-in for the TV launcher's provider ("android.media.tv", part of the TV's system software):
// stores the channels, preview programmes and channel logos it is given and answers queries,
// inserts and deletes on the URIs TvContract builds. The device registers it when it is a TV.
package stubs.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class TvProvider : ContentProvider() {
	private val channels = sortedMapOf<Long, ContentValues>()
	private val programs = sortedMapOf<Long, ContentValues>()
	private var nextId = 1L

	override fun onCreate() = true

	override fun getType(uri: Uri): String? = null

	override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = synchronized(this) {
		val rows = when (matcher.match(uri)) {
			CHANNEL -> listOfNotNull(channels[ContentUris.parseId(uri)]?.with(ContentUris.parseId(uri)))
			CHANNELS -> channels.map { (id, row) -> row.with(id) }
			PROGRAMS -> programs.filter { (_, row) -> uri.selects(row) }.map { (id, row) -> row.with(id) }
			else -> return@synchronized null
		}
		val columns = projection ?: rows.flatMap { it.keySet() }.distinct().toTypedArray()
		MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? = synchronized(this) {
		val table = when (matcher.match(uri)) {
			CHANNELS -> channels
			PROGRAMS -> programs
			else -> return null
		}
		val id = nextId++
		table[id] = ContentValues(values)
		ContentUris.withAppendedId(uri, id)
	}

	override fun delete(uri: Uri, selection: String?, args: Array<String>?) = synchronized(this) {
		when (matcher.match(uri)) {
			CHANNEL -> ContentUris.parseId(uri).let { id ->
				programs.values.removeIf { it.channelId == id }
				logo(id).delete()
				if (channels.remove(id) != null) 1 else 0
			}
			PROGRAMS -> {
				val before = programs.size
				programs.values.removeIf { uri.selects(it) }
				before - programs.size
			}
			else -> 0
		}
	}

	override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

	/** A channel's logo is written and read as a file, as the platform provider does. */
	override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
		if (matcher.match(uri) != LOGO) return null
		val id = uri.pathSegments[1].toLong()
		if (id !in channels) return null
		return ParcelFileDescriptor.open(logo(id), ParcelFileDescriptor.parseMode(mode))
	}

	/** What the launcher would show: channels with their logo and programmes. */
	fun describe(): String = synchronized(this) {
		if (channels.isEmpty()) return "no channels"
		channels.entries.joinToString("\n") { (id, channel) ->
			"channel $id ${channel.values()} logo=${logo(id).takeIf { it.exists() }?.length() ?: "none"} bytes" +
				programs.filterValues { it.channelId == id }
					.entries.joinToString("") { (programId, program) -> "\n  program $programId ${program.values()}" }
		}
	}

	/** Removes every channel, as a user does from the launcher. */
	fun removeChannels() = synchronized(this) { channels.keys.toList().forEach { delete(TvContract.buildChannelUri(it), null, null) } }

	private fun logo(id: Long) = File(context!!.cacheDir, "tv-logo-$id.png")

	private fun ContentValues.with(id: Long) = ContentValues(this).apply { put("_id", id) }

	private fun ContentValues.values() = keySet().sorted().joinToString(", ", "{", "}") { "$it=${get(it)}" }

	private val ContentValues.channelId get() = getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID)

	/** Whether a programme falls under this URI: all of them, or those of its "channel" parameter. */
	private fun Uri.selects(program: ContentValues) = getQueryParameter("channel")?.let { it.toLong() == program.channelId } ?: true

	private companion object {
		const val CHANNELS = 1
		const val CHANNEL = 2
		const val LOGO = 3
		const val PROGRAMS = 4
		val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
			addURI(TvContract.AUTHORITY, "channel", CHANNELS)
			addURI(TvContract.AUTHORITY, "channel/#", CHANNEL)
			addURI(TvContract.AUTHORITY, "channel/#/logo", LOGO)
			addURI(TvContract.AUTHORITY, "preview_program", PROGRAMS)
		}
	}
}
