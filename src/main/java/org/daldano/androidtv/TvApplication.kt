/*
 * Starts Koin when the application is created, giving it the application context and the app and
 * Seerr modules, so later injections resolve.
 */
package org.daldano.androidtv

import android.app.Application
import org.daldano.androidtv.di.appModule
import org.daldano.androidtv.integration.seerr.seerrModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

open class TvApplication : Application() {
	override fun onCreate() {
		super.onCreate()
		startKoin {
			androidContext(this@TvApplication)
			modules(appModule, seerrModule)
		}
	}
}
