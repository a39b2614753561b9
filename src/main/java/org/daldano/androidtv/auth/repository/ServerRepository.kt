/*
 * Holds the current server in a state flow that starts at null, and only setCurrentServer writes
 * it, so collectors always see the latest value.
 */
package org.daldano.androidtv.auth.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.daldano.androidtv.auth.model.Server

/** The media server of the current session. */
class ServerRepository {
	private val _currentServer = MutableStateFlow<Server?>(null)
	val currentServer: StateFlow<Server?> = _currentServer.asStateFlow()

	fun setCurrentServer(server: Server?) {
		_currentServer.value = server
	}
}
