/*
 * Plays the raw resource trvr_bumper muted in a full-screen VideoView, then forwards the original
 * launch intent to the startup activity. Publishing the preview channel runs on a background
 * thread at the same time. Every exit path leads into go, which acts only once: completion, a
 * playback error, any key, back, the 3600 ms timer, a missing resource, a non-TV device or an
 * exception.
 */
package trvr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Full-screen bumper */
public class BumperActivity extends Activity {
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Set by the first go call, so later calls from the timer, the listeners or keys return early
     * and the next activity starts only once.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        Ui.init(this);
        if (!Ui.isTv()) {
            go();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because publish copies files and queries and writes the
                // TV provider.
                PreviewChannel.publish(getApplicationContext());
            }
        }, "trvr-preview").start();
        try {
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(0xff03070f);
            VideoView v = new VideoView(this);
            root.addView(v, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            setContentView(root);
            root.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // getIdentifier returns 0 when no raw resource of that name is packaged, and then the
            // bumper is skipped.
            int res = getResources().getIdentifier("trvr_bumper", "raw", getPackageName());
            if (res == 0) {
                go();
                return;
            }
            v.setOnCompletionListener(x -> go());
            v.setOnErrorListener((x, a, b) -> {
                go();
                return true;
            });
            // Volume is set on the MediaPlayer once it is prepared, so the bumper always plays
            // silent.
            v.setOnPreparedListener(x -> x.setVolume(0f, 0f));
            v.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + res));
            v.start();
            // Fallback in case completion never fires, for instance with a stalled video; go
            // ignores whichever of the timer and the listener comes second.
            h.postDelayed(this::go, 3600);
        } catch (Throwable t) {
            go();
        }
    }

    @Override
    public boolean onKeyDown(int k, KeyEvent e) {
        go();
        return true;
    }

    @Override
    public void onBackPressed() {
        go();
    }

    private void go() {
        if (done)
            return;
        done = true;
        // Drops the pending timer so it cannot call go again after finish.
        h.removeCallbacksAndMessages(null);
        try {
            Intent i = new Intent(getIntent());
            i.setClassName(this, "org.daldano.androidtv.ui.startup.StartupActivity");
            // The marker maybeRedirect checks to skip the bumper.
            i.putExtra(Bumper.EXTRA, true);
            // Clearing flags drops any launch flags copied from the incoming intent.
            i.setFlags(0);
            startActivity(i);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Throwable ignored) {
        }
        // finish runs even when starting the next activity threw, so the bumper never stays on
        // screen.
        finish();
    }
}
