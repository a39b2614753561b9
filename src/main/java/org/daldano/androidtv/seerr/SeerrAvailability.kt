/*
 * Availability states for Seerr media, with UNKNOWN as its own case.
 */
package org.daldano.androidtv.seerr

enum class SeerrAvailability {
	PENDING, APPROVED, PROCESSING, AVAILABLE, PARTIAL, DECLINED, FAILED, BLOCKED, UNKNOWN
}
