/*
 * Carries a message and always passes 401 as the second SeerrException argument.
 */
package org.daldano.androidtv.seerr

class SeerrUnauthorizedException(message: String) : SeerrException(message, 401)
