/*
 * Draws a full-width row with three section buttons, a flexible spacer and the current user's name
 * on the right, getting navigation and user state from Koin. The button matching activeButton uses
 * the theme's active colours, and clicking it does nothing, so the current section is never
 * navigated to again. The other two buttons navigate to their destination. The row is a focus
 * group for D-pad traversal among its buttons.
 */
package org.daldano.androidtv.ui.shared.toolbar

import androidx.annotation.StringRes
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.daldano.androidtv.R
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button
import org.daldano.androidtv.ui.base.button.ButtonDefaults
import org.daldano.androidtv.ui.navigation.Destination
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.koin.compose.koinInject

/**
 * Names the section whose button is drawn as current. Each constant pairs with one entry call
 * below.
 */
enum class MainToolbarActiveButton { Requests, LiveTv, Settings }

/** The app's main navigation strip; the button of the current section is highlighted. */
@Composable
fun MainToolbar(activeButton: MainToolbarActiveButton) {
	val navigation = koinInject<NavigationRepository>()
	// Because the user is collected as state, the name recomposes when the signed-in user changes.
	// With no user, the name is empty.
	val user by koinInject<UserRepository>().currentUser.collectAsState()
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = 48.dp, vertical = 12.dp)
			.focusGroup(),
		horizontalArrangement = Arrangement.spacedBy(12.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// Destinations are passed as lambdas, so each is read only when its button is clicked,
		// never during composition.
		@Composable
		fun entry(button: MainToolbarActiveButton, @StringRes label: Int, destination: () -> Destination) = Button(
			onClick = { if (button != activeButton) navigation.navigate(destination()) },
			colors = if (button == activeButton) {
				ButtonDefaults.colors(
					containerColor = JellyfinTheme.colorScheme.buttonActive,
					contentColor = JellyfinTheme.colorScheme.onButtonActive,
				)
			} else ButtonDefaults.colors(),
		) { Text(stringResource(label)) }

		entry(MainToolbarActiveButton.Requests, R.string.toolbar_requests) { Destinations.requests }
		entry(MainToolbarActiveButton.LiveTv, R.string.toolbar_live_tv) { Destinations.liveTv }
		entry(MainToolbarActiveButton.Settings, R.string.toolbar_settings) { Destinations.settings }
		// The weighted spacer takes the leftover width and pushes the user name to the far end.
		Spacer(Modifier.weight(1f))
		Text(user?.name.orEmpty())
	}
}
