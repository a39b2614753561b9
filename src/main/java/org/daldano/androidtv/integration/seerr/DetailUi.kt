/*
 * Holds a loaded detail as either a movie or a series, so callers can branch exhaustively.
 */
package org.daldano.androidtv.integration.seerr

import org.daldano.androidtv.seerr.SeerrMovie
import org.daldano.androidtv.seerr.SeerrSeries

sealed interface DetailUi {
    data class Movie(val movie: SeerrMovie) : DetailUi
    data class Series(val series: SeerrSeries) : DetailUi
}
