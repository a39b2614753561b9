/*
 * Gives null as the content type for every item, whatever it is.
 */
package org.daldano.androidtv.integration.seerr

private object NullContentType : (Any?) -> Any? {
	override fun invoke(item: Any?): Any? = null
}
