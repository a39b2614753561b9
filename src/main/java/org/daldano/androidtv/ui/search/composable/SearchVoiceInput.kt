/*
 * Shows a button that launches the platform speech recognizer in free-form mode. When the
 * recognizer returns, the first recognized phrase is passed to onQueryChange and then onSearch is
 * called.
 */
package org.daldano.androidtv.ui.search.composable

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.base.button.Button

/** Voice search: asks the speech recognizer for a query, then searches for what was heard. */
@Composable
fun SearchVoiceInput(
	onQueryChange: (String) -> Unit,
	onSearch: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// The launcher is remembered, so the result callback stays registered across recompositions.
	val recognizer = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		val heard = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
		// A cancelled result, missing data or a blank first phrase does nothing. Otherwise the
		// query is updated before onSearch is called.
		if (result.resultCode == Activity.RESULT_OK && !heard.isNullOrBlank()) {
			onQueryChange(heard)
			onSearch()
		}
	}
	Button(
		onClick = {
			recognizer.launch(
				Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
			)
		},
		modifier = modifier,
	) { Text(stringResource(R.string.search_voice)) }
}
