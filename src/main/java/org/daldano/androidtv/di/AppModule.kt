/*
 * Registers single shared instances of the API client, the repositories and the playback launcher
 * with Koin.
 */
package org.daldano.androidtv.di

import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.SessionRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.PlaybackLauncher
import org.daldano.sdk.api.client.ApiClient
import org.koin.dsl.module

val appModule = module {
	single { ApiClient() }
	single { ServerRepository() }
	single { UserRepository() }
	// Each get() resolves by parameter type, so SessionRepository receives the same client and
	// repositories that others inject.
	single { SessionRepository(get(), get(), get()) }
	single { NavigationRepository() }
	single { PlaybackLauncher() }
}
