package org.daldano.androidtv

import android.widget.EditText
import androidx.core.view.allViews
import stubs.host.Device
import stubs.server.MediaServer

/** The media-server stand-in, one per test class loader. */
val media: MediaServer by lazy { MediaServer().also { it.start() } }

/** Fills the sign-in form and submits it. */
fun Device.signIn(address: String = media.url, user: String = "alice", password: String = "$user-pass") {
	val fields = root.allViews.filterIsInstance<EditText>().toList()
	listOf(address, user, password).forEachIndexed { i, text -> fields[i].setText(text) }
	tap("Sign in")
}

/** Starts the app on a touch device and signs in. */
fun signedInDevice(user: String = "alice"): Device = Device(touch = true).apply {
	start()
	settle()
	signIn(user = user)
	await("Live TV")
}
