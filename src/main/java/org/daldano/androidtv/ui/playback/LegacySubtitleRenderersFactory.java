/*
 * Supplies the player with the default renderers, except that the text renderers are replaced by
 * one built through the public static helper, which other code can also use to get the same
 * legacy-decoding setup.
 */
package org.daldano.androidtv.ui.playback;

import android.content.Context;
import android.os.Looper;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.text.TextRenderer;

import java.util.ArrayList;

/**
 * Default renderers with legacy subtitle decoding enabled on the text renderer.
 */
public final class LegacySubtitleRenderersFactory extends DefaultRenderersFactory {
    public LegacySubtitleRenderersFactory(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public static TextRenderer createTextRenderer(TextOutput output, Looper outputLooper) {
        final TextRenderer renderer = new TextRenderer(output, outputLooper);
        renderer.experimentalSetLegacyDecodingEnabled(true);
        return renderer;
    }

    @Override
    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(createTextRenderer(output, outputLooper));
    }
}
