/*
 * Sends one SeerrHttpRequest and returns its response, and it may throw IOException.
 */
package org.daldano.androidtv.seerr

import java.io.IOException

interface SeerrTransport {
	@Throws(IOException::class)
	fun execute(request: SeerrHttpRequest): SeerrHttpResponse
}
