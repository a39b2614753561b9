/*
 * On creation, the activity first lets Bumper.maybeRedirect end creation early, then shows either
 * a sign-in form or the main screen. The sign-in form is plain views built in code; a successful
 * sign-in clears it and switches to the main screen. The main screen shows the Requests fragment
 * in the content frame and replaces it with each destination the navigation repository emits while
 * the activity is started. Each replacement is pushed onto the back stack.
 */
package org.daldano.androidtv.ui.startup

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.daldano.androidtv.R
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.SessionRepository
import org.daldano.androidtv.ui.navigation.Destination
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.sdk.api.client.InvalidStatusException
import org.koin.android.ext.android.inject
import trvr.Bumper
import trvr.Ui

/** The launcher screen: start-up bumper on a TV, then sign-in, then the app's sections. */
class StartupActivity : FragmentActivity() {
	private val session by inject<SessionRepository>()
	private val servers by inject<ServerRepository>()
	private val navigation by inject<NavigationRepository>()
	private lateinit var root: FrameLayout

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// When maybeRedirect returns true, creation stops here and root is left uninitialized.
		if (Bumper.maybeRedirect(this, savedInstanceState)) return
		// The content_frame id lets the fragment transactions in showMain and open target this
		// frame.
		root = FrameLayout(this).apply { id = R.id.content_frame }
		setContentView(root)
		Ui.installTree(root)
		if (servers.currentServer.value == null) showSignIn() else showMain()
	}

	private fun showSignIn() {
		val form = LinearLayout(this).apply {
			orientation = LinearLayout.VERTICAL
			setPadding(96, 48, 96, 48)
		}
		fun field(hint: Int, type: Int) = EditText(this).apply {
			setHint(hint)
			isSingleLine = true
			inputType = type
			setTextColor(Color.WHITE)
			setHintTextColor(Color.LTGRAY)
		}.also(form::addView)
		form.addView(TextView(this).apply {
			setText(R.string.sign_in_title)
			textSize = 28f
			setTextColor(Color.WHITE)
		})
		val address = field(R.string.sign_in_address, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
		val username = field(R.string.sign_in_username, InputType.TYPE_CLASS_TEXT)
		val password = field(R.string.sign_in_password, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
		val button = Button(this).apply { setText(R.string.sign_in_action) }.also(form::addView)
		val status = TextView(this).apply { setTextColor(Color.rgb(255, 107, 107)) }.also(form::addView)

		fun submit() {
			val server = address.text.toString().trim()
			val user = username.text.toString().trim()
			// Address and username must be non-empty after trimming. The password is sent as
			// typed, untrimmed and possibly empty.
			when {
				server.isEmpty() -> status.setText(R.string.sign_in_empty_address)
				user.isEmpty() -> status.setText(R.string.sign_in_empty_username)
				else -> lifecycleScope.launch {
					status.setText(R.string.sign_in_progress)
					// The button is disabled for the duration of the call, and finally re-enables
					// it whatever the outcome.
					button.isEnabled = false
					try {
						session.signIn(server, user, password.text.toString())
						root.removeAllViews()
						showMain()
					} catch (e: CancellationException) {
						throw e
					} catch (e: InvalidStatusException) {
						// A 401 shows the rejected-credentials text, and any other status shows
						// the exception's message.
						status.text = if (e.status == 401) getString(R.string.sign_in_rejected) else e.message
					} catch (e: IOException) {
						status.text = getString(R.string.sign_in_unreachable, server)
					} catch (e: Exception) {
						status.text = e.message
					} finally {
						button.isEnabled = true
					}
				}
			}
		}
		button.setOnClickListener { submit() }
		// Only the Done action submits and is reported as handled; other editor actions fall
		// through.
		password.setOnEditorActionListener { _, action, _ -> (action == EditorInfo.IME_ACTION_DONE).also { if (it) submit() } }
		root.addView(form)
	}

	private fun showMain() {
		lifecycleScope.launch {
			// Collection stops when the activity drops below STARTED and resumes on the next
			// start.
			repeatOnLifecycle(Lifecycle.State.STARTED) { navigation.destinations.collect(::open) }
		}
		// After recreation, the restored fragment is kept, so Requests is added only when the
		// frame is empty. This first screen is not added to the back stack.
		if (supportFragmentManager.findFragmentById(R.id.content_frame) == null) {
			supportFragmentManager.commit { replace(R.id.content_frame, Destinations.requests.fragment, Destinations.requests.arguments) }
		}
	}

	private fun open(destination: Destination) = supportFragmentManager.commit {
		replace(R.id.content_frame, destination.fragment, destination.arguments)
		addToBackStack(null)
	}
}
