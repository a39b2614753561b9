package org.daldano.androidtv.seerr

/**
 * Folds `Set-Cookie` lines into the `Cookie` header for the next request, keyed by name so a
 * re-issued cookie replaces the stale value.
 */
fun mergeCookies(existing: String?, setCookies: List<String>): String? {
	val pairs = linkedMapOf<String, String>()
	existing?.split(';')?.forEach { pair -> addPair(pairs, pair) }
	// Only the name=value part of each Set-Cookie is kept; attributes such as Path are dropped.
	// For example, "a=1; b=2" plus "b=3; Path=/" gives "a=1; b=3".
	setCookies.forEach { header -> addPair(pairs, header.substringBefore(';')) }
	return if (pairs.isEmpty()) null else pairs.values.joinToString("; ")
}

private fun addPair(pairs: LinkedHashMap<String, String>, pair: String) {
	val trimmed = pair.trim()
	val name = trimmed.substringBefore('=').trim()
	// Fragments without '=' or with an empty name are skipped.
	if (name.isEmpty() || !trimmed.contains('=')) return
	pairs[name] = trimmed
}
