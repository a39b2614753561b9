/*
 * Draws a pill-shaped button whose background and content colour follow focus.
 * ButtonDefaults.colors fills ButtonColors from the theme. Button watches its own interaction
 * source for focus and hands the chosen content colour to its children through LocalContentColor,
 * so Text and Icon inside it need no colour of their own.
 */
package org.daldano.androidtv.ui.base.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.LocalContentColor

/**
 * The resting and focused pairs of container and content colours; which pair is used depends only
 * on focus.
 */
@Immutable
data class ButtonColors(
	val containerColor: Color,
	val contentColor: Color,
	val focusedContainerColor: Color,
	val focusedContentColor: Color,
)

object ButtonDefaults {
	/**
	 * Every default reads JellyfinTheme.colorScheme, so this must be called during composition,
	 * and any one colour can be overridden on its own.
	 */
	@Composable
	fun colors(
		containerColor: Color = JellyfinTheme.colorScheme.button,
		contentColor: Color = JellyfinTheme.colorScheme.onButton,
		focusedContainerColor: Color = JellyfinTheme.colorScheme.buttonFocused,
		focusedContentColor: Color = JellyfinTheme.colorScheme.onButtonFocused,
	) = ButtonColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)
}

/** Pill button; focus swaps to the focused colours, a disabled button is dimmed and skipped by focus. */
@Composable
fun Button(
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
	enabled: Boolean = true,
	colors: ButtonColors = ButtonDefaults.colors(),
	content: @Composable RowScope.() -> Unit,
) {
	// The source is remembered so it survives recomposition; a new one each time would lose the
	// focus state.
	val interactionSource = remember { MutableInteractionSource() }
	val focused by interactionSource.collectIsFocusedAsState()
	// Modifier order matters here. clip comes before background, so the pill shape bounds the
	// fill. padding comes last, so the click area includes it. Because indication is null, focus
	// shows only through the colour swap.
	Row(
		modifier = modifier
			.clip(RoundedCornerShape(50))
			.background(if (focused) colors.focusedContainerColor else colors.containerColor)
			.clickable(interactionSource = interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
			.alpha(if (enabled) 1f else 0.5f)
			.padding(horizontal = 20.dp, vertical = 10.dp),
		horizontalArrangement = Arrangement.spacedBy(8.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// Children read this colour when they set none of their own, so they switch colour
		// together with the background.
		CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
			content()
		}
	}
}
