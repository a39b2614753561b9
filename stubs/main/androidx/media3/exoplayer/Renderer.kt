// Stand-in for media3's Renderer (androidx.media3 is not on Maven Central): one renderer of a player.
package androidx.media3.exoplayer

interface Renderer
