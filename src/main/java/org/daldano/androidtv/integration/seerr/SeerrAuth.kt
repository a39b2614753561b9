/*
 * Sign-in state: checking, signed in, failed, or needing a password with an optional error and a
 * submitting flag that defaults to false.
 */
package org.daldano.androidtv.integration.seerr

sealed interface SeerrAuth {
    data object Checking : SeerrAuth
    data class SignedIn(val username: String) : SeerrAuth
    data class NeedsPassword(
        val username: String,
        val error: String?,
        val submitting: Boolean = false,
    ) : SeerrAuth
    data class Failed(val message: String) : SeerrAuth
}
