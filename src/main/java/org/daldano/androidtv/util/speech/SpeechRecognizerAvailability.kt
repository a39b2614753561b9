package org.daldano.androidtv.util.speech

import android.speech.SpeechRecognizer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** Whether this device has a speech recognizer for voice input. */
@Composable
fun rememberSpeechRecognizerAvailability(): Boolean {
	val context = LocalContext.current
	return remember(context) { SpeechRecognizer.isRecognitionAvailable(context) }
}
