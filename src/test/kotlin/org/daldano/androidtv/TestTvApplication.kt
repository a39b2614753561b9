package org.daldano.androidtv

import java.lang.reflect.Method
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication

/** Robolectric uses this in place of TvApplication: the same start, with Koin stopped after each test. */
class TestTvApplication : TvApplication(), TestLifecycleApplication {
	override fun beforeTest(method: Method) = Unit

	override fun prepareTest(test: Any) = Unit

	override fun afterTest(method: Method) {
		stopKoin()
	}
}
