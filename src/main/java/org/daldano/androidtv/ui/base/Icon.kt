/*
 * Draws a vector image tinted with a single colour, which defaults to LocalContentColor, so an
 * icon inside a Button follows the button's content colour.
 */
package org.daldano.androidtv.ui.base

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/** A vector icon drawn in [tint], the content colour unless given. */
@Composable
fun Icon(
	imageVector: ImageVector,
	contentDescription: String?,
	modifier: Modifier = Modifier,
	tint: Color = LocalContentColor.current,
) {
	// ColorFilter.tint repaints every drawn pixel in tint, so the vector's own colours never show,
	// only its shape and alpha.
	Image(
		painter = rememberVectorPainter(imageVector),
		contentDescription = contentDescription,
		modifier = modifier,
		colorFilter = ColorFilter.tint(tint),
	)
}
