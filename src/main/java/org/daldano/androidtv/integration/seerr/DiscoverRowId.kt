/*
 * Five fixed keys, one for each discover row.
 */
package org.daldano.androidtv.integration.seerr

enum class DiscoverRowId {
    TRENDING,
    POPULAR_MOVIES,
    POPULAR_SERIES,
    UPCOMING_MOVIES,
    UPCOMING_SERIES,
}
