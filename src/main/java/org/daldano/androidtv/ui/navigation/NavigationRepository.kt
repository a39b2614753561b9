package org.daldano.androidtv.ui.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** A screen: the fragment that shows it and its arguments. */
class Destination(val fragment: Class<out Fragment>, val arguments: Bundle = Bundle())

/** Requests to open screens; the activity showing the app opens them in order, back returns. */
class NavigationRepository {
	private val requests = Channel<Destination>(Channel.UNLIMITED)
	val destinations: Flow<Destination> = requests.receiveAsFlow()

	fun navigate(destination: Destination) {
		requests.trySend(destination)
	}
}
