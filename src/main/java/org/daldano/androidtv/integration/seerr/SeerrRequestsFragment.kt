package org.daldano.androidtv.integration.seerr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import org.daldano.androidtv.ui.base.JellyfinTheme

/** Hosts the Seerr requests screen. */
class SeerrRequestsFragment : Fragment() {
	/**
	 * JellyfinTheme wraps the screen so its composables receive the app's theme values.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = content {
		JellyfinTheme {
			SeerrRequestsScreen()
		}
	}
}
