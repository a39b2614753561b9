/*
 * Points the shared client at the address, reads the server's public info, authenticates, and then
 * publishes the server and the user to their repositories.
 */
package org.daldano.androidtv.auth.repository

import java.util.UUID
import org.daldano.androidtv.auth.model.Server
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.userApi
import org.daldano.sdk.model.api.AuthenticateUserByName

/** Signs in to a media server and fills the current server and user. */
class SessionRepository(
	private val api: ApiClient,
	private val serverRepository: ServerRepository,
	private val userRepository: UserRepository,
) {
	suspend fun signIn(address: String, username: String, password: String) {
		val baseUrl = address.trim().trimEnd('/').let { if ("://" in it) it else "http://$it" }
		api.baseUrl = baseUrl
		// Any old token is cleared first, so the info and login calls go out without it.
		api.accessToken = null
		val info = api.userApi.getPublicSystemInfo().content
		val result = api.userApi.authenticateUserByName(AuthenticateUserByName(username.trim(), password)).content
		api.accessToken = result.accessToken
		// If a request fails, it throws before this line and the server and user stay unchanged;
		// when the server gives no name, the base URL is used.
		serverRepository.setCurrentServer(Server(UUID.fromString(result.serverId), info.serverName ?: baseUrl, baseUrl))
		userRepository.setCurrentUser(result.user)
	}
}
