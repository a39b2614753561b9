/*
 * Wraps an AsyncImageView in Compose: the view is created once, and each update passes the current
 * scale type and URL to it.
 */
package org.daldano.androidtv.ui.composable

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.daldano.androidtv.ui.AsyncImageView

/** Image loaded from [url], drawn by an [AsyncImageView]. */
@Composable
fun AsyncImage(
	url: String?,
	modifier: Modifier = Modifier,
	scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
) {
	// load ignores an unchanged URL, so recomposing with the same url does not restart the
	// download.
	AndroidView(
		factory = ::AsyncImageView,
		modifier = modifier,
		update = {
			it.scaleType = scaleType
			it.load(url)
		},
	)
}
