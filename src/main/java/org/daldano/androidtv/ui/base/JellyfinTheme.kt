/*
 * Defines the theme's colour and type values and a composable that provides them to its content.
 * JellyfinTheme(content) sets the dark scheme, the default typography, the content colour and the
 * text style as composition locals, and the JellyfinTheme object reads the first two back. Outside
 * the provider, those reads still return the same dark scheme and typography, because they are the
 * locals' defaults.
 */
package org.daldano.androidtv.ui.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Colours of the app's composables. */
@Immutable
data class ColorScheme(
	val onBackground: Color,
	val button: Color,
	val onButton: Color,
	val buttonFocused: Color,
	val onButtonFocused: Color,
	val buttonActive: Color,
	val onButtonActive: Color,
	val input: Color,
	val inputFocused: Color,
	val recording: Color,
)

@Immutable
data class Typography(val default: TextStyle)

private val DarkColorScheme = ColorScheme(
	onBackground = Color(0xFFF2F2F2),
	button = Color(0xFF2C3A4A),
	onButton = Color(0xFFF2F2F2),
	buttonFocused = Color(0xFF4FA3FF),
	onButtonFocused = Color(0xFF0B1420),
	buttonActive = Color(0xFF1F6F4A),
	onButtonActive = Color(0xFFFFFFFF),
	input = Color(0xFF5A6776),
	inputFocused = Color(0xFF4FA3FF),
	recording = Color(0xFFFF6B6B),
)

private val DefaultTypography = Typography(default = TextStyle(fontSize = 16.sp))

/**
 * These locals are static: changing the provided value recomposes everything below the provider,
 * which fits values that are set once.
 */
private val LocalColorScheme = staticCompositionLocalOf { DarkColorScheme }
private val LocalTypography = staticCompositionLocalOf { DefaultTypography }

/** The app's theme values, read inside [JellyfinTheme]. */
object JellyfinTheme {
	val colorScheme: ColorScheme
		@Composable @ReadOnlyComposable get() = LocalColorScheme.current

	val typography: Typography
		@Composable @ReadOnlyComposable get() = LocalTypography.current
}

@Composable
fun JellyfinTheme(content: @Composable () -> Unit) {
	// Content colour and text style come from the same scheme, so Text and Icon inside the theme
	// default to onBackground at 16 sp.
	CompositionLocalProvider(
		LocalColorScheme provides DarkColorScheme,
		LocalTypography provides DefaultTypography,
		LocalContentColor provides DarkColorScheme.onBackground,
		LocalTextStyle provides DefaultTypography.default,
		content = content,
	)
}
