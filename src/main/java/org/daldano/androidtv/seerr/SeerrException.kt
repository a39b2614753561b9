/*
 * Open exception for Seerr failures, optionally carrying a numeric code and cause.
 */
package org.daldano.androidtv.seerr

open class SeerrException(message: String, val code: Int? = null, cause: Throwable? = null) :
	Exception(message, cause)
