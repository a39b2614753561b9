/*
 * Shows the Seerr request flow in Compose inside a Fragment. SeerrRequestsScreen gets
 * SeerrViewModel from Koin, starts it, collects its state, and lets system back pop the page
 * stack. SeerrScaffold picks a pane from the auth state. Once signed in, SignedIn shows three
 * section buttons, an optional banner and the pane for the top page of the stack. State flows down
 * from the model, and user actions go back up as method references on it.
 */
package org.daldano.androidtv.integration.seerr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button
import org.daldano.androidtv.ui.base.button.ButtonDefaults
import org.daldano.androidtv.ui.shared.toolbar.MainToolbar
import org.daldano.androidtv.ui.shared.toolbar.MainToolbarActiveButton
import org.koin.compose.viewmodel.koinViewModel

/** Hosts the Seerr requests screen. */
class SeerrRequestsFragment : Fragment() {
	/**
	 * content returns a view hosting this composition, and JellyfinTheme supplies the colors the
	 * panes read.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = content {
		JellyfinTheme {
			SeerrRequestsScreen()
		}
	}
}

/** The Requests screen: the view model from Koin, started once; back pops its pages before leaving. */
@Composable
internal fun SeerrRequestsScreen() {
	val model = koinViewModel<SeerrViewModel>()
	val state by model.state.collectAsState()
	// Keyed on the model, so start runs once per model instance and not on every recomposition.
	LaunchedEffect(model) { model.start() }
	// Back is handled here only while two or more pages are stacked. With a single page, back
	// passes on and leaves the screen.
	BackHandler(enabled = state.stack.size > 1) { model.pop() }
	SeerrScaffold(state, model)
}

/** Top-level screen of the Seerr request flow (see [SeerrViewModel]). */
@Composable
internal fun SeerrScaffold(
	state: SeerrUiState,
	model: SeerrViewModel,
) {
	Column(
		modifier = Modifier.fillMaxSize(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// The app's shared main nav strip, with Requests active.
		MainToolbar(MainToolbarActiveButton.Requests)

		// Only the signed-in state shows the section bar. The other states replace the whole area
		// below the toolbar with a single pane.
		when (val auth = state.auth) {
			// While checking, the message pane shows no action button.
			SeerrAuth.Checking -> SeerrMessagePane(stringResource(R.string.seerr_connecting))

			is SeerrAuth.NeedsPassword -> SeerrPasswordPane(
				username = auth.username,
				error = auth.error,
				submitting = auth.submitting,
				onSubmit = model::submitPassword,
			)

			is SeerrAuth.Failed -> SeerrMessagePane(
				message = auth.message,
				action = stringResource(R.string.seerr_retry),
				onAction = model::retry,
			)

			is SeerrAuth.SignedIn -> SignedIn(state, model)
		}
	}
}

@Composable
private fun SignedIn(
	state: SeerrUiState,
	model: SeerrViewModel,
) {
	// An empty stack falls back to Discover, so there is always a page to show and highlight.
	val current = state.stack.lastOrNull() ?: SeerrPage.Discover
	Column(modifier = Modifier.fillMaxSize()) {
		// Section bar + one transient banner.
		Row(
			modifier = Modifier
				.padding(horizontal = 48.dp, vertical = 8.dp)
				.focusGroup(),
			horizontalArrangement = Arrangement.spacedBy(12.dp),
			verticalAlignment = Alignment.Top,
		) {
			// Selection compares the top page to each section. On a Detail page none of the three
			// buttons is highlighted.
			SectionButton(
				label = stringResource(R.string.seerr_discover),
				selected = current == SeerrPage.Discover,
				onClick = model::openDiscover,
			)
			SectionButton(
				label = stringResource(R.string.seerr_search),
				selected = current == SeerrPage.Search,
				onClick = model::openSearch,
			)
			SectionButton(
				label = stringResource(R.string.seerr_mine),
				selected = current == SeerrPage.Mine,
				onClick = model::openMine,
			)
		}

		// Nothing is drawn when banner is null. Requested shows a fixed string, and Text shows the
		// model's own message.
		state.banner?.let { banner ->
			Text(
				text = when (banner) {
					SeerrBanner.Requested -> stringResource(R.string.seerr_requested_banner)
					is SeerrBanner.Text -> banner.message
				},
				modifier = Modifier.padding(horizontal = 48.dp, vertical = 4.dp),
				color = JellyfinTheme.colorScheme.onBackground,
				fontSize = 16.sp,
			)
		}

		// weight(1f) gives the pane all height left under the section bar and banner.
		Column(
			modifier = Modifier.weight(1f),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			// The Detail case matches the page by type only. Its pane reads the shared detail
			// fields of state, not data on the page object.
			when (current) {
				SeerrPage.Discover -> SeerrDiscoverPane(
					rows = state.discoverRows,
					onOpen = model::openDetail,
					onRetry = model::retryRow,
				)
				SeerrPage.Search -> SeerrSearchPane(
					query = state.searchQuery,
					results = state.searchResults,
					loading = state.searchLoading,
					error = state.searchError,
					onQueryChange = model::onSearchQuery,
					onSubmit = model::submitSearch,
					onOpen = model::openDetail,
				)
				SeerrPage.Mine -> SeerrMinePane(
					items = state.mine,
					loading = state.mineLoading,
					error = state.mineError,
					onOpen = model::openDetail,
				)
				is SeerrPage.Detail -> SeerrDetailPane(
					ui = state.detail,
					loading = state.detailLoading,
					error = state.detailError,
					selectedSeasons = state.selectedSeasons,
					submitting = state.submitting,
					onToggleSeason = model::toggleSeason,
					onSelectAll = model::selectAllSeasons,
					onClear = model::clearSeasons,
					onRequest = model::submitRequest,
					onRetry = model::reloadDetail,
				)
			}
		}
	}
}

// ===== primitives =====

@Composable
private fun SectionButton(
	label: String,
	selected: Boolean,
	onClick: () -> Unit,
) {
	// Selected section uses the theme's active button colors.
	val colors = if (selected) {
		// The selected section swaps in the theme's active container and content colors.
		ButtonDefaults.colors(
			containerColor = JellyfinTheme.colorScheme.buttonActive,
			contentColor = JellyfinTheme.colorScheme.onButtonActive,
		)
	} else {
		// Unselected sections use the default button colors.
		ButtonDefaults.colors()
	}
	Button(
		onClick = onClick,
		colors = colors,
	) {
		Text(label, fontWeight = FontWeight.Bold)
	}
}
