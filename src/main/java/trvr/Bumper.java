/*
 * Decides, while an activity is being created, whether to hand the launch to BumperActivity first.
 * This happens only on a TV, and only for a fresh ACTION_MAIN launch that has no data and lacks
 * the EXTRA marker that BumperActivity adds when it forwards back.
 */
package trvr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// should it play the bumper

public final class Bumper {
    public static final String EXTRA = "trvr_bumped";

    /** @return true if the activity was redirected to the bumper. */
    public static boolean maybeRedirect(Activity a, Bundle s) {
        try {
            Ui.init(a);
            // A non-null saved state means the activity is being recreated rather than freshly
            // launched, so the bumper is not replayed.
            if (s != null)
                return false;
            if (!Ui.isTv())
                return false;
            Intent i = a.getIntent();
            if (i == null || !Intent.ACTION_MAIN.equals(i.getAction()))
                return false;
            if (i.getBooleanExtra(EXTRA, false))
                return false;
            if (i.getData() != null)
                return false;
            // The copy keeps the action, categories and extras, while setFlags(0) clears every
            // flag carried by the original intent.
            Intent n = new Intent(i);
            n.setClassName(a, "trvr.BumperActivity");
            n.setFlags(0);
            a.startActivity(n);
            a.overridePendingTransition(0, 0);
            a.finish();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
