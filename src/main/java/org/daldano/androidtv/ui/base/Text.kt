/*
 * Provides the content-colour and text-style locals, and a Text composable that renders a string
 * with BasicText. Each explicit parameter is merged over the style, so a value that is given wins
 * and an unspecified one keeps the style's value. When no style is passed, the text takes
 * LocalTextStyle, which JellyfinTheme sets to its typography.
 */
package org.daldano.androidtv.ui.base

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** Colour of text and icons that set none, provided by the theme and by buttons. */
val LocalContentColor = compositionLocalOf { Color.White }

/**
 * Outside JellyfinTheme this stays TextStyle.Default, so text drawn there gets no themed size.
 */
val LocalTextStyle = compositionLocalOf { TextStyle.Default }

/**
 * Themed text. Compiled Java callers reach it by its JVM name, which carries the hash of its
 * value-class parameters.
 */
@JvmName("Text__4IGK_g")
@Composable
fun Text(
	text: String,
	modifier: Modifier = Modifier,
	color: Color = Color.Unspecified,
	fontSize: TextUnit = TextUnit.Unspecified,
	fontStyle: FontStyle? = null,
	fontWeight: FontWeight? = null,
	fontFamily: FontFamily? = null,
	letterSpacing: TextUnit = TextUnit.Unspecified,
	textDecoration: TextDecoration? = null,
	textAlign: TextAlign? = null,
	lineHeight: TextUnit = TextUnit.Unspecified,
	overflow: TextOverflow = TextOverflow.Clip,
	softWrap: Boolean = true,
	maxLines: Int = Int.MAX_VALUE,
	minLines: Int = 1,
	onTextLayout: ((TextLayoutResult) -> Unit)? = null,
	style: TextStyle = LocalTextStyle.current,
) {
	// The colour is chosen in order: the color argument, then the style's colour, then
	// LocalContentColor. For example, inside a focused Button with neither colour given, the text
	// takes the button's focused content colour. A null textAlign becomes Unspecified, so the
	// merge keeps the style's alignment instead of overriding it.
	BasicText(
		text = text,
		modifier = modifier,
		style = style.merge(
			color = color.takeOrElse { style.color.takeOrElse { LocalContentColor.current } },
			fontSize = fontSize,
			fontWeight = fontWeight,
			textAlign = textAlign ?: TextAlign.Unspecified,
			lineHeight = lineHeight,
			fontFamily = fontFamily,
			textDecoration = textDecoration,
			fontStyle = fontStyle,
			letterSpacing = letterSpacing,
		),
		onTextLayout = onTextLayout,
		overflow = overflow,
		softWrap = softWrap,
		maxLines = maxLines,
		minLines = minLines,
	)
}
