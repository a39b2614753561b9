// Stand-in for media3's C constants (androidx.media3 is not on Maven Central).
package androidx.media3.common

object C {
	const val TIME_UNSET = Long.MIN_VALUE + 1
}
