/*
 * Renders a Seerr poster tile: SeerrPosterCard turns a SeerrTitle into plain strings (title, year,
 * image url, badge label) and hands them to SeerrPoster, which only draws. The server base url
 * comes from SeerrPreferences injected through Koin, so only the card wrapper depends on DI.
 * SeerrPoster keeps one piece of local state, the focus flag, which both the artwork border and
 * the title colour read.
 */
package org.daldano.androidtv.integration.seerr

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrTitle
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.composable.AsyncImage
import org.koin.compose.koinInject

/** Poster tile for a [SeerrTitle] — resolves the image url and delegates to [SeerrPoster]. */
@Composable
fun SeerrPosterCard(
	title: SeerrTitle,
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// Whatever SeerrUrls.imageUrl returns for this base url and posterPath, including null, is
	// passed straight through. With null, SeerrPoster draws the title text instead of an image. A
	// null from posterBadge leaves the badge out entirely.
	val preferences = koinInject<SeerrPreferences>()
	SeerrPoster(
		title = title.title,
		subtitle = seerrYear(title.date),
		imageUrl = SeerrUrls.imageUrl(preferences.baseUrl, title.posterPath),
		badge = posterBadge(title.mediaStatus)?.label(),
		onClick = onClick,
		modifier = modifier,
	)
}

/**
 * Pure-props poster core. Shows the image at [imageUrl] or, without one, the
 * title as placeholder text; an optional status [badge] overlays the bottom of
 * the artwork.
 */
@Composable
fun SeerrPoster(
	title: String,
	subtitle: String?,
	imageUrl: String?,
	badge: String?,
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
) {
	val cornerShape = RoundedCornerShape(8.dp)
	// Focus is tracked per tile and survives recomposition through remember. It is written only by
	// the onFocusChanged callback below.
	var isFocused by remember { mutableStateOf(false) }

	// onFocusChanged sits before clickable because a focus observer only sees focus targets later
	// in the chain. Here that target is the focusable clickable.
	Column(
		modifier = modifier
			.width(132.dp)
			.onFocusChanged { isFocused = it.isFocused }
			.clickable(onClick = onClick),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		// The 132dp by 198dp artwork area has a 2:3 poster ratio. The 3dp border stays drawn and
		// only turns transparent when unfocused, so focusing a tile never changes its size.
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.height(198.dp)
				.clip(cornerShape)
				.background(Color(0xFF2A2A2A))
				.border(
					width = 3.dp,
					color = if (isFocused) JellyfinTheme.colorScheme.buttonFocused else Color.Transparent,
					shape = cornerShape,
				),
			contentAlignment = Alignment.TopStart,
		) {
			// CENTER_CROP fills the whole 2:3 area and trims artwork whose ratio differs.
			if (imageUrl != null) {
				AsyncImage(
					url = imageUrl,
					modifier = Modifier.fillMaxSize(),
					scaleType = ImageView.ScaleType.CENTER_CROP,
				)
			} else {
				Text(
					text = title,
					fontSize = 14.sp,
					color = JellyfinTheme.colorScheme.onBackground,
					modifier = Modifier.align(Alignment.Center).padding(8.dp),
					maxLines = 4,
					overflow = TextOverflow.Ellipsis,
				)
			}
			// The badge is declared after the image or placeholder, so the Box draws it on top,
			// anchored to the bottom edge.
			if (badge != null) {
				// Bottom status band over the artwork
				Text(
					text = badge,
					fontSize = 11.sp,
					color = Color.White,
					modifier = Modifier
						.align(Alignment.BottomCenter)
						.fillMaxWidth()
						.background(Color(0xCC101010))
						.padding(horizontal = 6.dp, vertical = 4.dp),
					maxLines = 1,
					overflow = TextOverflow.Ellipsis,
				)
			}
		}
		Spacer(modifier = Modifier.height(8.dp))
		Text(
			text = title,
			fontSize = 14.sp,
			fontWeight = FontWeight.Medium,
			color = if (isFocused) JellyfinTheme.colorScheme.buttonFocused else JellyfinTheme.colorScheme.onBackground,
			maxLines = 2,
			overflow = TextOverflow.Ellipsis,
		)
		// Blank subtitles such as "" or "  " are skipped, so no empty line takes up space under
		// the title.
		if (!subtitle.isNullOrBlank()) {
			Text(
				text = subtitle,
				fontSize = 12.sp,
				color = ColorMuted,
				maxLines = 1,
			)
		}
	}
}
