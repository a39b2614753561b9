/*
 * Serves three fixed files as read-only content at the URIs that PreviewChannel builds with
 * fileUri. Each request is checked against the allowed names, and the file is then extracted on
 * demand through PreviewChannel.ensureFile, so a request works even before publish has copied
 * anything.
 */
package trvr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

// Serves the preview video, poster and channel logo files to the TV provider

public class AnimProvider extends ContentProvider {
    @Override
    public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
        String name = u.getLastPathSegment();
        if (name == null || !(name.equals("trvr_preview.mp4") || name.equals("trvr_poster.png")
                || name.equals("trvr_channel.png")))
            throw new FileNotFoundException(String.valueOf(u));
        // ensureFile returns null when the raw resource is absent or the copy failed, and that
        // reaches the caller as FileNotFoundException.
        File f = PreviewChannel.ensureFile(getContext(), name);
        if (f == null)
            throw new FileNotFoundException(name);
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri u) {
        String n = u.getLastPathSegment();
        // A null segment falls to image/png, as does every name not ending in .mp4.
        return n != null && n.endsWith(".mp4") ? "video/mp4" : "image/png";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
        return null;
    }

    @Override
    public Uri insert(Uri u, ContentValues v) {
        return null;
    }

    @Override
    public int update(Uri u, ContentValues v, String s, String[] a) {
        return 0;
    }

    @Override
    public int delete(Uri u, String s, String[] a) {
        return 0;
    }
}
