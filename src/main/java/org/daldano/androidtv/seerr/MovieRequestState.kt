/*
 * Four request states for a movie, from CAN_REQUEST to BLOCKED.
 */
package org.daldano.androidtv.seerr

enum class MovieRequestState { CAN_REQUEST, IN_PROGRESS, AVAILABLE, BLOCKED }
