/*
 * Holds a user's optional id, display name and username.
 */
package org.daldano.androidtv.seerr

data class SeerrUser(
	val id: Int?,
	val displayName: String?,
	val username: String?,
)
