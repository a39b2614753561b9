/*
 * Keeps one preview channel in the Android TV provider on API 26 and later, holding one clip
 * program for the bundled bumper video. publish extracts three raw resources into versioned files
 * that AnimProvider serves. It then reuses or creates the channel, uploads its logo, replaces the
 * program and asks for the channel to be shown. Each step is recorded in the trvr_preview
 * preferences, so later calls redo only what is missing or stale, and a different VER forces new
 * copies, a new logo and a new program.
 */
package trvr;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Keeps a trvr TV-launcher preview channel holding the bumper. */
public final class PreviewChannel {
    static final String TAG = "trvrPreview";
    // version
    static final int VER = 7;

    /**
     * Authority for fileUri; for example, the package app.pkg gives app.pkg.anim.
     */
    static String auth(Context c) {
        return c.getPackageName() + ".anim";
    }

    static Uri fileUri(Context c, String n) {
        return Uri.parse("content://" + auth(c) + "/" + n);
    }

    /**
     * Synchronized so the publish thread and AnimProvider cannot copy the same file at once. A
     * cached non-empty file is returned as is. Otherwise the raw resource is written to a .tmp
     * file and then renamed, so a half-written copy never carries the final name. With VER 7,
     * trvr_poster.png is cached as 7_trvr_poster.png, copied from raw resource trvr_poster.
     */
    static synchronized File ensureFile(Context c, String n) {
        try {
            File d = new File(c.getFilesDir(), "trvr_anim");
            d.mkdirs();
            // cached copy, prefixed with the version
            File f = new File(d, VER + "_" + n);
            if (f.exists() && f.length() > 0)
                return f;
            // raw resource named after the file without its extension
            String base = n.substring(0, n.lastIndexOf('.'));
            int res = c.getResources().getIdentifier(base, "raw", c.getPackageName());
            if (res == 0)
                return null;
            File tmp = new File(d, n + ".tmp");
            try (InputStream in = c.getResources().openRawResource(res);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[65536];
                int r;
                while ((r = in.read(buf)) > 0)
                    out.write(buf, 0, r);
            }
            tmp.renameTo(f);
            return f;
        } catch (Throwable t) {
            Log.w(TAG, "ensureFile " + n, t);
            return null;
        }
    }

    /** @param c context. */
    public static void publish(Context c) {
        // Preview channels in TvContract need API 26, so earlier versions do nothing.
        if (Build.VERSION.SDK_INT < 26)
            return;
        try {
            // Results are not checked here, because AnimProvider calls ensureFile again on each
            // request and so retries a failed copy.
            ensureFile(c, "trvr_preview.mp4");
            ensureFile(c, "trvr_poster.png");
            ensureFile(c, "trvr_channel.png");
            SharedPreferences p = c.getSharedPreferences("trvr_preview", Context.MODE_PRIVATE);
            // channel
            long cid = p.getLong("channel", -1L);
            boolean fresh = false;
            // A stored id is checked against the provider; if the row is missing or the query
            // fails, cid becomes -1 and a new channel is created below.
            if (cid > 0) {
                try (Cursor ck = c.getContentResolver().query(TvContract.buildChannelUri(cid),
                        new String[]{TvContract.Channels._ID}, null, null, null)) {
                    if (ck == null || !ck.moveToFirst())
                        cid = -1;
                } catch (Throwable t) {
                    cid = -1;
                }
            }
            // deep link back to app
            Intent li = c.getPackageManager().getLeanbackLaunchIntentForPackage(c.getPackageName());
            if (li == null)
                li = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
            String launch = li == null ? null : li.toUri(Intent.URI_INTENT_SCHEME);
            // channel exist?
            if (cid <= 0) {
                ContentValues ch = new ContentValues();
                ch.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
                ch.put(TvContract.Channels.COLUMN_DISPLAY_NAME, "trvrfin");
                ch.put(TvContract.Channels.COLUMN_DESCRIPTION, "trvr");
                if (launch != null)
                    ch.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, launch);
                ch.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, "trvrfin-anim");
                Uri channel = c.getContentResolver().insert(TvContract.Channels.CONTENT_URI, ch);
                if (channel == null) {
                    Log.w(TAG, "channel insert null");
                    return;
                }
                cid = ContentUris.parseId(channel);
                // Resetting ver to 0 forces a program to be inserted into the new channel below.
                p.edit().putLong("channel", cid).putInt("ver", 0).apply();
                fresh = true;
            }
            // logo (once per version or new channel)
            if (fresh || p.getInt("logo", 0) != VER) {
                try (InputStream in = c.getContentResolver().openInputStream(PreviewChannel.fileUri(c, "trvr_channel.png"));
                     OutputStream ol = c.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(cid))) {
                    byte[] buf = new byte[65536];
                    int r;
                    while ((r = in.read(buf)) > 0)
                        ol.write(buf, 0, r);
                    p.edit().putInt("logo", VER).apply();
                } catch (Throwable t) {
                    Log.w(TAG, "logo", t);
                }
            }
            // program only added once per version
            if (p.getInt("ver", 0) != VER) {
                // Deleting the channel's existing programs first means a version change leaves one
                // program instead of adding a second one.
                c.getContentResolver().delete(TvContract.buildPreviewProgramsUriForChannel(cid), null, null);
                ContentValues ps = new ContentValues();
                ps.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, cid);
                ps.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
                ps.put(TvContract.PreviewPrograms.COLUMN_TITLE, "trvrfin");
                ps.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, "Open trvrfin");
                ps.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, PreviewChannel.fileUri(c, "trvr_poster.png").toString());
                ps.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, TvContract.PreviewPrograms.ASPECT_RATIO_16_9);
                ps.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, PreviewChannel.fileUri(c, "trvr_poster.png").toString());
                ps.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO, TvContract.PreviewPrograms.ASPECT_RATIO_16_9);
                ps.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, PreviewChannel.fileUri(c, "trvr_preview.mp4").toString());
                if (launch != null)
                    ps.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, launch);
                ps.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, "trvrfin-bumper");
                // Duration is given in milliseconds, so 6000 is six seconds.
                ps.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, 6000);
                Uri prog = c.getContentResolver().insert(TvContract.PreviewPrograms.CONTENT_URI, ps);
                Log.i(TAG, "program " + prog);
                // ver is stored only when the insert returned a URI, so a failed insert is retried
                // on the next call.
                if (prog != null)
                    p.edit().putInt("ver", VER).apply();
            }
            // ask the launcher to show the channel
            if (fresh || !p.getBoolean("browsable", false)) {
                try {
                    TvContract.requestChannelBrowsable(c, cid);
                    p.edit().putBoolean("browsable", true).apply();
                } catch (Throwable t) {
                    Log.w(TAG, "browsable", t);
                }
            }
            Log.i(TAG, "channel " + cid + " ok");
        } catch (Throwable t) {
            Log.w(TAG, "publish", t);
        }
    }
}
