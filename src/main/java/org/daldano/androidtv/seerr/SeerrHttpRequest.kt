/*
 * Method, URL, optional body and Cookie header consumed by a SeerrTransport.
 */
package org.daldano.androidtv.seerr

data class SeerrHttpRequest(
	val method: String,
	val url: String,
	val body: String? = null,
	val cookie: String? = null,
)
