/*
 * Gets and sets password and cookie strings by key, and each setter accepts a null value.
 */
package org.daldano.androidtv.seerr

interface SeerrSessionStore {
	fun getPassword(key: String): String?
	fun setPassword(key: String, value: String?)
	fun getCookie(key: String): String?
	fun setCookie(key: String, value: String?)
}
