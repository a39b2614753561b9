/*
 * Maps numeric media and request status codes to display states. seerrAvailability checks the
 * media status first and turns to the request status only for media codes it does not map.
 * movieRequestState and seasonSelectable read the media status alone.
 */
package org.daldano.androidtv.seerr

const val SEERR_MEDIA_UNKNOWN = 1
const val SEERR_MEDIA_PENDING = 2
const val SEERR_MEDIA_PROCESSING = 3
const val SEERR_MEDIA_PARTIAL = 4
const val SEERR_MEDIA_AVAILABLE = 5
const val SEERR_MEDIA_BLACKLISTED = 6
const val SEERR_MEDIA_DELETED = 7

const val SEERR_REQUEST_PENDING = 1
const val SEERR_REQUEST_APPROVED = 2
const val SEERR_REQUEST_DECLINED = 3
const val SEERR_REQUEST_FAILED = 4
const val SEERR_REQUEST_COMPLETED = 5

/**
 * Examples: media 1 with request 2 gives APPROVED, media 2 with request 3 gives DECLINED, media 2
 * with no request gives PENDING, and null for both gives UNKNOWN.
 */
fun seerrAvailability(requestStatus: Int?, mediaStatus: Int?): SeerrAvailability {
    return when (mediaStatus) {
        SEERR_MEDIA_AVAILABLE -> SeerrAvailability.AVAILABLE
        SEERR_MEDIA_PARTIAL -> SeerrAvailability.PARTIAL
        SEERR_MEDIA_PROCESSING -> SeerrAvailability.PROCESSING
        SEERR_MEDIA_BLACKLISTED, SEERR_MEDIA_DELETED -> SeerrAvailability.BLOCKED
        else -> when (requestStatus) {
            SEERR_REQUEST_COMPLETED -> SeerrAvailability.AVAILABLE
            SEERR_REQUEST_APPROVED -> SeerrAvailability.APPROVED
            SEERR_REQUEST_DECLINED -> SeerrAvailability.DECLINED
            SEERR_REQUEST_FAILED -> SeerrAvailability.FAILED
            SEERR_REQUEST_PENDING -> SeerrAvailability.PENDING
            else -> when (mediaStatus) {
                SEERR_MEDIA_PENDING -> SeerrAvailability.PENDING
                else -> SeerrAvailability.UNKNOWN
            }
        }
    }
}

/**
 * Partial counts as available here, while null, 1 or any unlisted code can still be requested.
 */
fun movieRequestState(mediaStatus: Int?): MovieRequestState = when (mediaStatus) {
	SEERR_MEDIA_AVAILABLE, SEERR_MEDIA_PARTIAL -> MovieRequestState.AVAILABLE
	SEERR_MEDIA_PENDING, SEERR_MEDIA_PROCESSING -> MovieRequestState.IN_PROGRESS
	SEERR_MEDIA_BLACKLISTED, SEERR_MEDIA_DELETED -> MovieRequestState.BLOCKED
	else -> MovieRequestState.CAN_REQUEST
}

/**
 * True only for null, 1 or codes outside 2..7; for example, status 4 returns false.
 */
fun seasonSelectable(status: Int?): Boolean = status != SEERR_MEDIA_AVAILABLE && status != SEERR_MEDIA_PARTIAL && status != SEERR_MEDIA_PENDING && status != SEERR_MEDIA_PROCESSING && status != SEERR_MEDIA_BLACKLISTED && status != SEERR_MEDIA_DELETED
