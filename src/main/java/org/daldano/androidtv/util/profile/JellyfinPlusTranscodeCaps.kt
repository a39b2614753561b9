package org.daldano.androidtv.util.profile

/**
 * Caps applied to the fallback transcode request: resolution, H.264 level,
 * video bitrate and audio codecs.
 */
object JellyfinPlusTranscodeCaps {
    const val MAX_WIDTH: Int = 1920
    const val MAX_HEIGHT: Int = 1080

    /**
     * H.264 level cap (4.1).
     */
    const val MAX_AVC_LEVEL: Int = 41

    /**
     * Audio codecs requested by the fallback request.
     */
    const val FALLBACK_AUDIO_CODECS: String = "aac,ac3"

    /**
     * Video bitrate ceiling for the fallback request (20 Mbps). Used only when
     * the caller hasn't asked for anything more conservative.
     */
    const val FALLBACK_MAX_BITRATE: Int = 20_000_000

    /**
     * Caps a dimension against [cap]. Falls back to the cap when the source
     * dimension is unknown or non-positive.
     */
    fun capDimension(reported: Int, cap: Int): Int =
        if (reported <= 0) cap else minOf(reported, cap)

    /**
     * Caps an H.264 level against [MAX_AVC_LEVEL]. Returns the cap when the
     * source level is unknown or non-positive.
     */
    fun capAvcLevel(reported: Int): Int =
        if (reported <= 0) MAX_AVC_LEVEL else minOf(reported, MAX_AVC_LEVEL)

    /** Fallback transcode request fields assembled once, applied anywhere. */
    data class FallbackRequest(
        val maxWidth: Int,
        val maxHeight: Int,
        val videoBitrate: Int,
        val audioCodec: String,
    )

    /**
     * Compose the fallback transcode request from the source's reported
     * dimensions. Returns a request that downsizes anything taller than
     * [MAX_HEIGHT]/wider than [MAX_WIDTH] and clamps video bitrate to
     * [FALLBACK_MAX_BITRATE] (or the caller's [userMaxBitrate] if smaller).
     */
    fun fallbackRequest(
        sourceWidth: Int,
        sourceHeight: Int,
        userMaxBitrate: Int,
    ): FallbackRequest {
        // Same rule as capDimension: a non-positive width or height means unknown, so it becomes
        // the cap itself.
        val safeWidth = if (sourceWidth <= 0) MAX_WIDTH else sourceWidth
        val safeHeight = if (sourceHeight <= 0) MAX_HEIGHT else sourceHeight
        // A non-positive user bitrate means no preference and yields 20 Mbps. For example,
        // 8_000_000 stays 8 Mbps and 40_000_000 drops to 20 Mbps.
        val safeBitrate = if (userMaxBitrate <= 0) FALLBACK_MAX_BITRATE else userMaxBitrate
        // Width and height are capped separately. For example, 3840x2160 becomes 1920x1080,
        // 1280x720 is unchanged, and 3840x1600 becomes 1920x1080.
        return FallbackRequest(
            maxWidth = minOf(safeWidth, MAX_WIDTH),
            maxHeight = minOf(safeHeight, MAX_HEIGHT),
            videoBitrate = minOf(FALLBACK_MAX_BITRATE, safeBitrate),
            audioCodec = FALLBACK_AUDIO_CODECS,
        )
    }
}
