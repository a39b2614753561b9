// Stand-in for media3's TextOutput: receives the subtitle cues a text renderer decodes.
package androidx.media3.exoplayer.text

fun interface TextOutput {
	fun onCues(cues: List<CharSequence>)
}
