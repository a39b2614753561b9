package org.daldano.androidtv

import android.widget.EditText
import androidx.core.view.allViews
import stubs.host.Device
import stubs.server.MediaServer
import stubs.server.SeerrServer

/** The media-server stand-in, one per test class loader. */
val media: MediaServer by lazy { MediaServer().also { it.start() } }

/** The Seerr stand-in, asking [media] for passwords. */
val seerr: SeerrServer by lazy { SeerrServer(mediaServerUrl = media.url).also { it.start() } }

/** Fills the sign-in form and submits it. */
fun Device.signIn(address: String = media.url, user: String = "alice", password: String = "$user-pass") {
	val fields = root.allViews.filterIsInstance<EditText>().toList()
	listOf(address, user, password).forEachIndexed { i, text -> fields[i].setText(text) }
	tap("Sign in")
}

/** Starts the app on a touch device (or a TV, skipping its bumper) and signs in. */
fun signedInDevice(user: String = "alice", touch: Boolean = true): Device = Device(touch).apply {
	start()
	settle()
	if (!touch) key("BACK")
	signIn(user = user)
	await("Live TV")
}

/** Points Requests at the Seerr stand-in in Settings and comes back to the password pane. */
fun Device.useSeerr(address: String = seerr.url) {
	tap("Settings")
	tap("Seerr server address")
	type(" $address/", replace = true)
	tap("OK")
	await(address)
	key("BACK")
	await("Sign in to Seerr")
}

/** From the password pane, signs in to Seerr and waits for Discover. */
fun Device.seerrSignIn(password: String = "alice-pass") {
	type(password, replace = true)
	key("ENTER")
	await("Popular movies")
}
