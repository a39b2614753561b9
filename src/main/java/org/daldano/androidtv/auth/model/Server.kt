package org.daldano.androidtv.auth.model

import java.util.UUID

/** A media server the user signed in to. */
data class Server(val id: UUID, val name: String, val address: String)
