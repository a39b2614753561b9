/*
 * Registers the Seerr dependencies with Koin so SeerrViewModel can be built from them.
 */
package org.daldano.androidtv.integration.seerr

import android.content.Context
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.seerr.AndroidSeerrSessionStore
import org.daldano.androidtv.seerr.OkHttpSeerrTransport
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrSessionStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Wires the Seerr integration: preferences, session store and transport are shared singletons,
 * the view model is created per request.
 */
val seerrModule = module {
	single {
		// androidContext() works only when Koin was started with an Android context.
		SeerrPreferences(
			androidContext().getSharedPreferences("seerr_settings", Context.MODE_PRIVATE),
		)
	}
	// Bound to the SeerrSessionStore interface, so lookups must request that type.
	single<SeerrSessionStore> { AndroidSeerrSessionStore(androidContext()) }
	// Registered by its own type, which is why the view model asks for OkHttpSeerrTransport.
	single { OkHttpSeerrTransport() }
	viewModel {
		// Arguments are positional, so their order must match SeerrViewModel's constructor.
		SeerrViewModel(
			get<SeerrPreferences>(),
			get<SeerrSessionStore>(),
			get<OkHttpSeerrTransport>(),
			get<UserRepository>(),
			get<ServerRepository>(),
		)
	}
}
