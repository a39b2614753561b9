/*
 * Builds settings screens from a small Kotlin DSL. optionsScreen collects categories, and each
 * category collects info or action items. These descriptions become Preference objects only when
 * the fragment creates its preferences. Titles and contents are string resource ids, where zero
 * means unset and is skipped. Items are not persisted, so they read or write no stored value, and
 * clicking an item runs its onActivate lambda.
 */
package org.daldano.androidtv.ui.preference.dsl

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen

/** A settings screen built from its [screen] description. */
abstract class OptionsFragment : PreferenceFragmentCompat() {
	abstract val screen: OptionsScreen

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		preferenceScreen = screen.build(preferenceManager, requireContext())
	}
}

/**
 * The block does not run here; it runs on the first access of the returned Lazy, and the result is
 * reused after that.
 */
fun optionsScreen(block: OptionsScreen.() -> Unit): Lazy<OptionsScreen> = lazy { OptionsScreen().apply(block) }

class OptionsScreen {
	@StringRes
	private var title = 0
	private val categories = mutableListOf<OptionsCategory>()

	fun setTitle(@StringRes title: Int) {
		this.title = title
	}

	fun category(block: OptionsCategory.() -> Unit) {
		categories += OptionsCategory().apply(block)
	}

	internal fun build(manager: PreferenceManager, context: Context): PreferenceScreen =
		manager.createPreferenceScreen(context).also { screen ->
			if (title != 0) screen.setTitle(title)
			// Each category becomes an untitled PreferenceCategory, and categories keep their
			// declaration order. The group is added to the screen before its items, so it already
			// belongs to the screen's hierarchy when they are added.
			categories.forEach { category ->
				val group = PreferenceCategory(context)
				screen.addPreference(group)
				category.items.forEach { group.addPreference(it.build(context)) }
			}
		}
}

class OptionsCategory {
	internal val items = mutableListOf<OptionsItem>()
}

fun OptionsCategory.info(block: OptionsItem.() -> Unit) {
	items += OptionsItem().apply(block)
}

fun OptionsCategory.action(block: OptionsItem.() -> Unit) {
	items += OptionsItem(selectable = true).apply(block)
}

/** One entry: a title and content line, which can be activated when it is an action. */
class OptionsItem(private val selectable: Boolean = false) {
	@StringRes
	private var title = 0
	@StringRes
	private var content = 0
	private var onActivate: () -> Unit = {}

	fun setTitle(@StringRes title: Int) {
		this.title = title
	}

	fun setContent(@StringRes content: Int) {
		this.content = content
	}

	fun setOnActivate(onActivate: () -> Unit) {
		this.onActivate = onActivate
	}

	internal fun build(context: Context) = Preference(context).also {
		it.isPersistent = false
		// Info entries are built unselectable, so their click listener is not reached; only
		// entries made with action can run onActivate.
		it.isSelectable = selectable
		if (title != 0) it.setTitle(title)
		if (content != 0) it.setSummary(content)
		// Returning true marks the click as handled. The default onActivate does nothing.
		it.setOnPreferenceClickListener { onActivate(); true }
	}
}
