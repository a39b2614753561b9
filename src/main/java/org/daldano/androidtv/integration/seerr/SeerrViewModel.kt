/*
 * Drives the Seerr request screens: it signs the current Jellyfin user into Seerr, then loads
 * discover rows, search results, the user's own requests and title details into one SeerrUiState
 * flow that the UI observes. Every network call goes through withApi, which calls execute to build
 * a client from the stored cookie and save any new cookie afterwards. On a 401, withApi renews the
 * session once with the stored password, under a mutex. Navigation is a page stack kept in the
 * state, with Discover at its root. Generation counters and a query comparison drop results from
 * loads that a newer request has replaced.
 */
package org.daldano.androidtv.integration.seerr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.seerr.OkHttpSeerrTransport
import org.daldano.androidtv.seerr.SeerrApiClient
import org.daldano.androidtv.seerr.SeerrException
import org.daldano.androidtv.seerr.SeerrMediaRequest
import org.daldano.androidtv.seerr.SeerrPreferences
import org.daldano.androidtv.seerr.SeerrSessionStore
import org.daldano.androidtv.seerr.SeerrUnauthorizedException
import org.daldano.androidtv.seerr.SeerrUrls
import org.daldano.androidtv.seerr.mergeRequestMetadata
import org.daldano.androidtv.seerr.seasonSelectable
import org.daldano.androidtv.seerr.withDetailMetadata
import timber.log.Timber
import java.io.IOException

/**
 * State machine for the in-app Seerr client. Builds a [SeerrApiClient] per
 * call and persists the renewed session cookie back to [SeerrSessionStore].
 */
internal class SeerrViewModel(
    private val preferences: SeerrPreferences,
    private val sessionStore: SeerrSessionStore,
    private val transport: OkHttpSeerrTransport,
    private val userRepository: UserRepository,
    private val serverRepository: ServerRepository,
) : ViewModel() {
    /**
     * Single source of UI state; every change goes through update with copy, so concurrent
     * coroutines each apply their change to the latest value instead of overwriting each other
     * with stale snapshots.
     */
    private val _state = MutableStateFlow(SeerrUiState())
    val state: StateFlow<SeerrUiState> = _state.asStateFlow()

    /**
     * Guards start so the first connect runs once; retry bypasses it on purpose by calling connect
     * directly.
     */
    private var started = false
    /**
     * Holds the one pending search, so a new keystroke or submit can cancel the previous debounce
     * or request before starting its own.
     */
    private var searchJob: Job? = null
    /**
     * Incremented by openDetail and reloadDetail; loadDetail compares its captured value to this
     * before writing, so only the latest detail load may touch the state.
     */
    private var detailGeneration = 0
    /**
     * Same scheme as detailGeneration for the My Requests list: each loadMine captures a new value
     * and stops writing once a newer load has started.
     */
    private var mineGeneration = 0
    /**
     * Keyed by (mediaType, tmdbId), for example ("tv", 1399). It only ever holds entries with a
     * non-blank title, and it lives as long as the ViewModel, so reopening My Requests reuses
     * titles that were already backfilled.
     */
    private val requestMetadataCache = mutableMapOf<Pair<String?, Int>, SeerrMediaRequest>()

    /**
     * Bumped every time the session is renewed during re-auth. Lets
     * concurrent 401s collapse into at most one password exchange instead of
     * firing N logins against Seerr at once.
     */
    private var renewGeneration = 0
    /**
     * Serialises renewals in withApi. It is not reentrant, which is why renewSession calls execute
     * rather than withApi.
     */
    private val renewMutex = Mutex()

    /**
     * Idempotent entry point: the first call starts connect and later calls return at once.
     */
    fun start() {
        if (started) return
        started = true
        viewModelScope.launch { connect() }
    }

    fun retry() {
        viewModelScope.launch {
            // Resets auth to Checking first so the UI leaves a Failed or NeedsPassword screen
            // while connect runs.
            _state.update { it.copy(auth = SeerrAuth.Checking) }
            connect()
        }
    }

    fun submitPassword(password: String) {
        val username = username()
        // username() already maps blank names to null, so this branch covers both a signed-out
        // user and an empty name.
        if (username.isNullOrBlank()) {
            _state.update { it.copy(auth = SeerrAuth.Failed("Sign in to Jellyfin before opening Requests.")) }
            return
        }
        // Rejects a blank password locally, without a network call, and stays on the password
        // screen.
        if (password.isBlank()) {
            _state.update { it.copy(auth = SeerrAuth.NeedsPassword(username, "Enter your Jellyfin password.", submitting = false)) }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(auth = SeerrAuth.NeedsPassword(username, error = null, submitting = true)) }
            try {
                // A fresh login replaces any rejected cookie.
                sessionStore.setCookie(cookieKey(), null)
                // Since this goes through withApi, a 401 first triggers one renewal attempt with
                // whatever password is already stored before the error reaches the catch below.
                withApi { it.loginWithJellyfin(username, password) }
                // The password is stored only after Seerr accepts it, so renewSession can later
                // reuse it silently.
                sessionStore.setPassword(userKey(), password)
                _state.update { it.copy(auth = SeerrAuth.SignedIn(username)) }
                loadDiscover()
            } catch (c: CancellationException) {
                throw c
            } catch (error: SeerrUnauthorizedException) {
                // Forgets the stored password so connect and renewSession stop replaying a
                // rejected one.
                sessionStore.setPassword(userKey(), null)
                _state.update {
                    it.copy(
                        auth = SeerrAuth.NeedsPassword(
                            username,
                            error = "That password was rejected. Use the same password you use for Jellyfin."
                        )
                    )
                }
            } catch (error: Exception) {
                Timber.w(error, "Seerr login failed")
                // Errors other than 401 keep the user on the password screen with a readable
                // message from messageOf.
                _state.update { it.copy(auth = SeerrAuth.NeedsPassword(username, error = messageOf(error))) }
            }
        }
    }

    fun openDiscover() {
        // Collapses the stack to just Discover before reloading all rows.
        openTop(SeerrPage.Discover)
        viewModelScope.launch { loadDiscover() }
    }

    fun openSearch() {
        // Search has no load step; results come from onSearchQuery and submitSearch.
        openTop(SeerrPage.Search)
    }

    fun openMine() {
        openTop(SeerrPage.Mine)
        viewModelScope.launch { loadMine() }
    }

    /** Reset the back stack to Discover, with [page] on top when it isn't Discover. */
    private fun openTop(page: SeerrPage) {
        // Example: openTop(Mine) gives [Discover, Mine] no matter how deep the stack was, and any
        // banner is cleared.
        _state.update {
            it.copy(
                stack = if (page == SeerrPage.Discover) listOf(SeerrPage.Discover) else listOf(SeerrPage.Discover, page),
                banner = null,
            )
        }
    }

    fun openDetail(mediaType: String, tmdbId: Int) {
        // Captured before launching, so if the user opens title B while title A is still loading,
        // A's load sees 1 != 2 and discards its response.
        val generation = ++detailGeneration
        _state.update {
            // Pushes onto the existing stack so pop returns to the previous page, and clears the
            // prior detail and season selection so stale data never shows under the new title.
            it.copy(
                stack = it.stack + SeerrPage.Detail(mediaType, tmdbId),
                detail = null,
                detailLoading = true,
                detailError = null,
                selectedSeasons = emptySet(),
                submitting = false,
                banner = null,
            )
        }
        viewModelScope.launch { loadDetail(mediaType, tmdbId, generation) }
    }

    fun reloadDetail() {
        // Only works when a Detail page is on top. Unlike openDetail it keeps the current detail
        // visible while it reloads.
        val detail = _state.value.stack.lastOrNull() as? SeerrPage.Detail ?: return
        val generation = ++detailGeneration
        _state.update { it.copy(detailLoading = true, detailError = null) }
        viewModelScope.launch { loadDetail(detail.mediaType, detail.tmdbId, generation) }
    }

    /** Returns false when already at the root. */
    fun pop(): Boolean {
        // The root page is never popped. At the root, state is untouched and false tells the
        // caller the back press was not consumed.
        return if (_state.value.stack.size > 1) {
            _state.update { it.copy(stack = it.stack.dropLast(1), banner = null) }
            true
        } else {
            false
        }
    }

    fun onSearchQuery(query: String) {
        // The query is stored at once so the text field and runSearch's staleness check see the
        // newest value.
        _state.update { it.copy(searchQuery = query) }
        searchJob?.cancel()
        if (query.isBlank()) {
            // Clearing the box empties results right away, with no network call and no debounce.
            _state.update { it.copy(searchResults = emptyList(), searchError = null, searchLoading = false) }
            return
        }
        searchJob = viewModelScope.launch {
            // Each keystroke cancels the previous job, so only a query left unchanged for
            // SEARCH_DEBOUNCE_MS (350 ms) reaches runSearch.
            delay(SEARCH_DEBOUNCE_MS)
            runSearch(query)
        }
    }

    fun submitSearch() {
        val query = _state.value.searchQuery
        searchJob?.cancel()
        // Submit skips the debounce and searches immediately, but still cancels any pending
        // debounced job first.
        if (query.isBlank()) return
        searchJob = viewModelScope.launch { runSearch(query) }
    }

    fun retryRow(id: DiscoverRowId) {
        viewModelScope.launch { loadRow(id) }
    }

    fun toggleSeason(number: Int) {
        // Only series have seasons; for movies or with no detail loaded this is a no-op.
        val series = (_state.value.detail as? DetailUi.Series)?.series ?: return
        // Seasons that can't be selected must never enter the selection.
        val season = series.seasons.firstOrNull { it.seasonNumber == number } ?: return
        // seasonSelectable decides from the season's status, so the same rule applies here, in
        // selectAllSeasons and in defaultSeasons.
        if (!seasonSelectable(season.status)) return
        _state.update { current ->
            val next = current.selectedSeasons.toMutableSet()
            // add returns false when the number is already present, so one call toggles it.
            // Example: {1,2} with 2 gives {1}, and {1} with 3 gives {1,3}.
            if (!next.add(number)) next.remove(number)
            current.copy(selectedSeasons = next)
        }
    }

    fun selectAllSeasons() {
        // When the detail is not a series this yields an empty set, so the selection is cleared.
        val seasons = (_state.value.detail as? DetailUi.Series)?.series?.seasons.orEmpty()
        _state.update {
            it.copy(selectedSeasons = seasons.filter { season -> seasonSelectable(season.status) }.map { season -> season.seasonNumber }.toSet())
        }
    }

    fun clearSeasons() {
        _state.update { it.copy(selectedSeasons = emptySet()) }
    }

    fun submitRequest() {
        val detail = _state.value.detail ?: return
        // Ignores taps while a request is marked submitting.
        if (_state.value.submitting) return
        viewModelScope.launch {
            _state.update { it.copy(submitting = true, banner = null) }
            try {
                when (detail) {
                    is DetailUi.Movie -> withApi { it.requestMovie(detail.movie.id) }
                    is DetailUi.Series -> {
                        // Sorted so the request lists seasons in ascending order, for example
                        // {3,1} is sent as [1,3].
                        val seasons = _state.value.selectedSeasons.sorted()
                        if (seasons.isEmpty()) {
                            // This check runs after submitting was set to true, so it must reset
                            // submitting itself before returning.
                            _state.update { it.copy(submitting = false, banner = SeerrBanner.Text("Choose at least one season.")) }
                            return@launch
                        }
                        withApi { it.requestSeries(detail.series.id, seasons) }
                    }
                }
                // The Requested banner is set before the reload, so it still shows if the reload
                // then fails.
                _state.update { it.copy(submitting = false, banner = SeerrBanner.Requested) }
                // Reload so the detail screen reflects the new request status.
                (_state.value.stack.lastOrNull() as? SeerrPage.Detail)
                    ?.let { loadDetail(it.mediaType, it.tmdbId, detailGeneration) }
            } catch (c: CancellationException) {
                throw c
            } catch (error: SeerrUnauthorizedException) {
                // submitting is cleared before authFailure so the button is usable again after the
                // user signs back in.
                _state.update { it.copy(submitting = false) }
                authFailure()
            } catch (error: Exception) {
                Timber.w(error, "Seerr request failed")
                // Other failures stay on the detail screen and are shown as a text banner.
                _state.update { it.copy(submitting = false, banner = SeerrBanner.Text(messageOf(error))) }
            }
        }
    }

    // region Connect / session

    private suspend fun connect() {
        // Connect decides among three paths: no user gives Failed, no cookie and no password gives
        // the password prompt, otherwise it verifies against Seerr.
        val username = username()
        if (username.isNullOrBlank()) {
            _state.update { it.copy(auth = SeerrAuth.Failed("Sign in to Jellyfin before opening Requests.")) }
            return
        }

        // Blank and missing cookies are treated alike, as no session.
        val hasCookie = !sessionStore.getCookie(cookieKey()).isNullOrBlank()
        val password = sessionStore.getPassword(userKey())

        if (!hasCookie && password.isNullOrBlank()) {
            _state.update { it.copy(auth = SeerrAuth.NeedsPassword(username, error = null)) }
            return
        }

        try {
            // A stored cookie alone proves nothing (it may have been rejected),
            // so verify it with the current user; otherwise exchange the password.
            if (hasCookie) {
                withApi { it.currentUser() }
            } else {
                // password is non-blank here because the no-cookie, no-password case returned
                // above, so orEmpty never sends an empty string.
                withApi { it.loginWithJellyfin(username, password.orEmpty()) }
            }
            _state.update { it.copy(auth = SeerrAuth.SignedIn(username)) }
            loadDiscover()
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // With no stored password a rejected cookie is simply an expired session, so no error
            // text is shown; otherwise the stored password itself was rejected.
            _state.update {
                it.copy(
                    auth = SeerrAuth.NeedsPassword(
                        username,
                        error = if (password.isNullOrBlank()) null else "That Jellyfin password was rejected by Seerr."
                    )
                )
            }
        } catch (error: Exception) {
            Timber.w(error, "Seerr connect failed")
            // Network and server failures give Failed rather than the password prompt, since
            // re-entering the password would not help.
            _state.update { it.copy(auth = SeerrAuth.Failed(messageOf(error))) }
        }
    }

    /**
     * Run a Seerr call, transparently renewing the session once if it is
     * rejected. Concurrent callers that hit a 401 for the same stale session
     * collapse into a single password exchange via [renewMutex] +
     * [renewGeneration].
     */
    private suspend fun <T> withApi(block: (SeerrApiClient) -> T): T {
        // Read before the first attempt, so the lock block below can tell whether another caller
        // renewed after this call's cookie was used.
        val generation = renewGeneration
        try {
            return execute(block)
        } catch (unauthorized: SeerrUnauthorizedException) {
            // Example: calls A and B both capture 0 and both get 401. A takes the lock, renews and
            // sets the counter to 1. B then sees 1 != 0, skips the login and just retries with the
            // new cookie.
            val renewed = renewMutex.withLock {
                // Whoever held the lock first may already have renewed.
                if (renewGeneration != generation) true else {
                    val ok = renewSession()
                    if (ok) renewGeneration++
                    ok
                }
            }
            // The retry runs only once; a second 401 propagates to the caller's
            // SeerrUnauthorizedException handler.
            if (renewed) return execute(block)
            // When renewal fails, the original 401 is rethrown so callers react as to any
            // rejection.
            throw unauthorized
        }
    }

    private suspend fun renewSession(): Boolean {
        // Without both a stored password and a username no silent login is possible, and false
        // sends callers to the re-auth path.
        val password = sessionStore.getPassword(userKey())
        val username = username()
        if (password.isNullOrBlank() || username.isNullOrBlank()) return false
        // Dropping the cookie first makes execute build the login client without the rejected
        // session.
        sessionStore.setCookie(cookieKey(), null)
        return try {
            // Calls execute directly: going through withApi would try to take renewMutex again
            // while this caller already holds it and would never resume.
            execute { it.loginWithJellyfin(username, password) }
            true
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // A 401 on login means the stored password is no longer valid, so it is removed and
            // later renewals fail fast.
            sessionStore.setPassword(userKey(), null)
            false
        } catch (error: Exception) {
            Timber.w(error, "Seerr session renewal failed")
            // Other failures keep the password, so a later renewal can try again.
            false
        }
    }

    /**
     * Build a client for the current session and run [block] on IO. The session
     * cookie is read at call time and persisted afterwards (it may have been
     * renewed).
     */
    private suspend fun <T> execute(block: (SeerrApiClient) -> T): T {
        // Read at call time, not cached, so a call made after a renewal uses the new cookie.
        val cookie = sessionStore.getCookie(cookieKey())
        // A new client per call means the cookie it holds afterwards belongs only to this call and
        // can be compared with the one it started with.
        val client = SeerrApiClient(preferences.baseUrl, transport, sessionCookie = cookie)
        return try {
            execute(client, block)
        } finally {
            // This runs in finally, so a cookie returned by a failing call is still stored. Null,
            // blank or unchanged cookies never overwrite the stored one, so a call that was sent
            // with a rejected cookie can't write it back over one renewed meanwhile.
            client.sessionCookie?.takeIf { it.isNotBlank() && it != cookie }?.let { sessionStore.setCookie(cookieKey(), it) }
        }
    }

    /** Drop to the password screen, keeping the username. */
    private fun authFailure() {
        // orEmpty lets the password screen show even if the user has disappeared; submitPassword
        // then reports the missing sign-in.
        val username = username().orEmpty()
        _state.update {
            it.copy(
                auth = SeerrAuth.NeedsPassword(
                    username,
                    error = "Seerr session expired. Enter your Jellyfin password."
                )
            )
        }
    }

    // endregion

    // region Loaders

    private suspend fun loadDiscover() {
        // Every row is reset to loading with no items before fetching, so the UI shows
        // placeholders for all DiscoverRowId entries.
        _state.update { it.copy(discoverRows = DiscoverRowId.entries.map { id -> DiscoverRowUi(id, true, null, emptyList()) }) }
        // Fetch concurrently and surface each row independently.
        coroutineScope {
            // coroutineScope returns only after every child coroutine started in it has finished,
            // so callers of loadDiscover wait for all rows.
            DiscoverRowId.entries.forEach { id -> loadDiscoverRow(this@SeerrViewModel, id) }
        }
    }

    internal suspend fun loadRow(id: DiscoverRowId) {
        // Marks just this row as loading and keeps its current items while it refetches.
        _state.update { it.copy(discoverRows = it.discoverRows.replace(id) { row -> row.copy(loading = true, error = null) }) }
        // Success and both failure paths each produce a complete row, which the last line writes
        // in one update.
        val result = try {
            val results = withApi { api ->
                when (id) {
                    DiscoverRowId.TRENDING -> api.trending()
                    DiscoverRowId.POPULAR_MOVIES -> api.popularMovies()
                    DiscoverRowId.POPULAR_SERIES -> api.popularSeries()
                    DiscoverRowId.UPCOMING_MOVIES -> api.upcomingMovies()
                    DiscoverRowId.UPCOMING_SERIES -> api.upcomingSeries()
                }
            }
            DiscoverRowUi(id, false, null, results)
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // The row keeps its own error text while auth moves to the password screen.
            authFailure()
            DiscoverRowUi(id, false, "Sign in again to load this row.", emptyList())
        } catch (error: Exception) {
            Timber.w(error, "Seerr discover row %s failed", id)
            DiscoverRowUi(id, false, messageOf(error), emptyList())
        }
        // replace appends the row if it is somehow missing, so the result is never lost.
        _state.update { it.copy(discoverRows = it.discoverRows.replace(id) { result }) }
    }

    /**
     * Runs the actual query. Re-checks that its results are still wanted
     * (query unchanged) so a slow search can't overwrite a newer one.
     */
    private suspend fun runSearch(query: String) {
        _state.update { it.copy(searchLoading = true, searchError = null) }
        try {
            val results = withApi { it.search(query) }
            // Drop the response if the user kept typing / cleared the box.
            if (query != _state.value.searchQuery) return
            _state.update { it.copy(searchResults = results, searchLoading = false) }
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // Loading is cleared even for a stale query here, before auth moves to the password
            // prompt.
            _state.update { it.copy(searchLoading = false) }
            authFailure()
        } catch (error: Exception) {
            // A stale failure is dropped as well, so it cannot show an error under a newer query's
            // results.
            if (query != _state.value.searchQuery) return
            _state.update { it.copy(searchLoading = false, searchError = messageOf(error)) }
        }
    }

    /** Backfill a title/poster for [item] from its TMDB detail when it has
     *  none. Best-effort: failures and already-titled items are returned
     *  unchanged. */
    internal suspend fun enrichOne(item: SeerrMediaRequest): SeerrMediaRequest {
        // Items without a TMDB id cannot be looked up and are returned as they are.
        val tmdbId = item.tmdbId ?: return item
        if (!item.title.isNullOrBlank()) return item
        return try {
            // Any mediaType other than "tv" is fetched as a movie; series use name and movies use
            // title as the display title.
            val meta = if (item.mediaType == "tv") {
                withApi { it.series(tmdbId) }.let { item.withDetailMetadata(it.name, it.posterPath) }
            } else {
                withApi { it.movie(tmdbId) }.let { item.withDetailMetadata(it.title, it.posterPath) }
            }
            // Only titled results are cached, so an empty backfill is retried on the next load
            // instead of being remembered.
            if (meta.title?.isNotBlank() == true) {
                requestMetadataCache[item.mediaType to tmdbId] = meta
            }
            meta
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // Let loadMine() handle re-auth.
            throw error
        } catch (error: Exception) {
            Timber.w(error, "Unable to load request title for %s", tmdbId)
            item
        }
    }

    private suspend fun loadMine() {
        // Captured up front; each later write checks it so an older load stops as soon as openMine
        // starts a newer one.
        val generation = ++mineGeneration
        _state.update { it.copy(mineLoading = true, mineError = null) }
        try {
            val items = withApi { it.myRequests() }
            // A newer load has started, so this response is discarded before any state change.
            if (generation != mineGeneration) return
            // Applies cached titles and posters right away so already-known items never flash
            // blank.
            val cached = items.map { item ->
                item.tmdbId?.let { requestMetadataCache[item.mediaType to it] }
                    ?.let { item.withDetailMetadata(it.title, it.posterPath) }
                    ?: item
            }
            // Show the fast list first (titles may be blank), then backfill.
            _state.update { it.copy(mineLoading = false, mine = cached) }
            // Resolve missing titles in parallel chunks of [ENRICH_CHUNK]; each
            // chunk is committed as it lands so posters fill in progressively.
            for (chunk in cached.chunked(ENRICH_CHUNK)) {
                // Chunks run one after another, so at most ENRICH_CHUNK lookups are in flight at
                // once. Example: 10 requests give chunks of 4, 4 and 2, merged in three updates.
                val resolved = coroutineScope { enrichChunk(chunk, this@SeerrViewModel) }
                // Checked after each chunk, so a reopened list stops backfilling into the newer
                // load's list.
                if (generation != mineGeneration) return
                _state.update { current ->
                    current.copy(mine = mergeRequestMetadata(current.mine, resolved))
                }
            }
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            if (generation != mineGeneration) return
            // A 401 in the list or in any enrichOne call ends the whole load here and moves to
            // re-auth.
            _state.update { it.copy(mineLoading = false) }
            authFailure()
        } catch (error: Exception) {
            if (generation != mineGeneration) return
            // The list already shown stays in place; only the error text is added.
            _state.update { it.copy(mineLoading = false, mineError = messageOf(error)) }
        }
    }

    private suspend fun loadDetail(mediaType: String, tmdbId: Int, generation: Int) {
        // The media type picks the endpoint; anything other than "tv" is treated as a movie.
        val detail = try {
            withApi { api ->
                if (mediaType == "tv") DetailUi.Series(api.series(tmdbId)) else DetailUi.Movie(api.movie(tmdbId))
            }
        } catch (c: CancellationException) {
            throw c
        } catch (error: SeerrUnauthorizedException) {
            // Stale failures are ignored entirely, so they cannot clear the loading flag of a
            // newer load.
            if (generation != detailGeneration) return
            _state.update { it.copy(detailLoading = false) }
            authFailure()
            return
        } catch (error: Exception) {
            if (generation != detailGeneration) return
            _state.update { it.copy(detailLoading = false, detailError = messageOf(error)) }
            return
        }
        // Checked again on success before replacing the detail and resetting the season selection.
        if (generation != detailGeneration) return
        _state.update {
            it.copy(
                detail = detail,
                detailLoading = false,
                detailError = null,
                selectedSeasons = defaultSeasons(detail),
            )
        }
    }

    // endregion

    // region Helpers

    private fun defaultSeasons(detail: DetailUi): Set<Int> {
        // Movies have no seasons, so they get an empty set.
        val seasons = (detail as? DetailUi.Series)?.series?.seasons.orEmpty()
        val selectable = seasons.filter { seasonSelectable(it.status) }
        // Skip specials (season 0) when there is something else to request.
        val nonSpecials = selectable.filter { it.seasonNumber != 0 }.ifEmpty { selectable }
        return nonSpecials.map { it.seasonNumber }.toSet()
    }

    /**
     * The server and user ids go in as nullable strings; the resulting key scopes the stored
     * password to this user on this server.
     */
    private fun userKey(): String =
        SeerrUrls.userKey(
            serverId = serverRepository.currentServer.value?.id?.toString(),
            userId = userRepository.currentUser.value?.id?.toString(),
        )

    /**
     * The cookie key combines the Seerr base URL with userKey, so a changed address or another
     * user does not reuse the old cookie.
     */
    private fun cookieKey(): String = SeerrUrls.cookieKey(preferences.baseUrl, userKey())

    /**
     * Blank names become null so callers need only one null check.
     */
    private fun username(): String? = userRepository.currentUser.value?.name?.takeIf { it.isNotBlank() }

    /**
     * Branches are tried top to bottom, so an exception matching several types gets the first
     * message; network errors point the user to the address setting.
     */
    private fun messageOf(error: Exception): String = when (error) {
        is SeerrUnauthorizedException -> error.message ?: "Seerr rejected the sign-in."
        is SeerrException -> error.message ?: "Seerr request failed."
        is IOException -> "Couldn't reach Seerr. Check the address in Settings."
        else -> error.message?.takeIf { it.isNotBlank() } ?: "Something went wrong."
    }

    /**
     * Example: for rows [A,B], replace(B) updates B in place; for [A], replace(B) appends update
     * applied to a loading placeholder for B.
     */
    private fun List<DiscoverRowUi>.replace(id: DiscoverRowId, update: (DiscoverRowUi) -> DiscoverRowUi): List<DiscoverRowUi> =
        if (any { it.id == id }) map { if (it.id == id) update(it) else it } else this + update(DiscoverRowUi(id, true, null, emptyList()))

    private companion object {
        // Quiet period after the last keystroke before onSearchQuery starts a search.
        const val SEARCH_DEBOUNCE_MS = 350L

        // Concurrent detail fetches per batch.
        const val ENRICH_CHUNK = 4
    }

    // endregion
}
