/*
 * Decides whether the app runs as a TV and adapts focus and scrolling to the current input mode.
 * init must run first to fill the cached TV and touchscreen flags; until then isTv falls back to
 * the system configuration and ftm falls back to isTv. grid and installTree are two separate ways
 * to switch a leanback grid between its own focus scroll strategy and overscroll mode under D-pad,
 * and item scrolling with overscroll only when content scrolls under touch. Both capture a grid's
 * own values once so they can be restored, and both update lastMode, which touchMode reads.
 */
package trvr;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.BaseGridView;

import java.util.WeakHashMap;

/** TV detection and touch/D-pad focus handling. */
public final class Ui {
    // view tag holding a grid's original scroll strategy and overscroll mode
    private static final int TAG_ORIG = 2138995216;
    /**
     * -1 until init succeeds, then 1 for TV and 0 otherwise; volatile so that a value written by
     * init is visible on any thread.
     */
    private static volatile int known = -1;
    // -1 unknown | 0 dpad | 1 touch: the OS input mode
    private static volatile int lastMode = -1;
    // -1 unknown | 0 no | 1 yes: touchscreen present
    private static volatile int touchHw = -1;

    /** @param c context. */
    public static void init(Context c) {
        try {
            PackageManager pm = c.getPackageManager();
            touchHw = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? 1 : 0;
            UiModeManager mm = (UiModeManager) c.getSystemService(Context.UI_MODE_SERVICE);
            boolean tv = mm != null && mm.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            // A device that does not report TV mode still counts as a TV when it has leanback and
            // no touchscreen.
            if (!tv)
                tv = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) && touchHw == 0;
            known = tv ? 1 : 0;
        } catch (Throwable ignored) {
        }
    }

    /** @return running as a TV. */
    public static boolean isTv() {
        if (known >= 0)
            return known == 1;
        try {
            return (Resources.getSystem().getConfiguration().uiMode
                    & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Throwable t) {
            // If even the system configuration cannot be read, TV is assumed.
            return true;
        }
    }

    /** Lets a view be focusable in touch mode only on hardware without a touchscreen. */
    public static void ftm(View v, boolean want) {
        // Before init, touch hardware is taken as the opposite of isTv; on a touchscreen device
        // the result is always false, whatever want is.
        boolean touch = touchHw >= 0 ? touchHw == 1 : !isTv();
        v.setFocusableInTouchMode(want && !touch);
    }

    /** Switches a grid's focus scroll strategy and overscroll mode with the touch mode. */
    public static void grid(View v) {
        try {
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                ViewTreeObserver.OnTouchModeChangeListener l;

                @Override
                public void onViewAttachedToWindow(View att) {
                    // The original values are captured only on the first attach, so re-attaching
                    // after apply has changed them does not record the touch values as originals.
                    if (att.getTag(TAG_ORIG) == null) {
                        int fs = 0;
                        try {
                            // Looked up by reflection; a view without this method stores 0, and
                            // apply's setter lookup then throws, so apply stops before changing
                            // overscroll.
                            fs = (int) att.getClass().getMethod("getFocusScrollStrategy").invoke(att);
                        } catch (Throwable ignored) {
                        }
                        att.setTag(TAG_ORIG, new int[]{fs, att.getOverScrollMode()});
                    }
                    l = new ViewTreeObserver.OnTouchModeChangeListener() {
                        @Override
                        public void onTouchModeChanged(boolean t) {
                            apply(att, t);
                        }
                    };
                    // A new listener is added on each attach and removed on detach, so a view that
                    // attaches repeatedly does not stack listeners.
                    att.getViewTreeObserver().addOnTouchModeChangeListener(l);
                    apply(att, att.isInTouchMode());
                }

                @Override
                public void onViewDetachedFromWindow(View d) {
                    if (l != null) {
                        try {
                            d.getViewTreeObserver().removeOnTouchModeChangeListener(l);
                        } catch (Throwable ignored) {
                        }
                        l = null;
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    static void apply(View v, boolean touch) {
        try {
            int[] o = (int[]) v.getTag(TAG_ORIG);
            // Views that grid never prepared have no stored originals and are left alone.
            if (o == null)
                return;

            // Logs only when the mode actually changes, not on every call.
            if (lastMode != (touch ? 1 : 0)) {
                lastMode = touch ? 1 : 0;
                Log.i("trvr.Ui", "input mode -> " + (touch ? "touch" : "dpad"));
            }
            // touch: scroll per item, overscroll only when content scrolls
            int fs = touch ? BaseGridView.FOCUS_SCROLL_ITEM : o[0];
            int ov = touch ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : o[1];
            v.getClass().getMethod("setFocusScrollStrategy", int.class).invoke(v, fs);
            v.setOverScrollMode(ov);
        } catch (Throwable ignored) {
        }
    }

    /** @return whether the last seen input mode is touch. */
    public static boolean touchMode() {
        return lastMode == 1;
    }

    /** @param root root view. */
    public static void installTree(final View root) {
        // Weak keys let grids that leave the tree be collected together with their stored
        // originals.
        final WeakHashMap<BaseGridView, int[]> seen = new WeakHashMap<>();
        final Runnable sweep = new Runnable() {
            @Override
            public void run() {
                visit(root);
            }

            void visit(View v) {
                // On touchscreen hardware, each sweep takes touch-mode focusability away from
                // cards, including cards added after install.
                if (touchHw == 1 && v instanceof BaseCardView && v.isFocusableInTouchMode())
                    v.setFocusableInTouchMode(false);
                if (v instanceof BaseGridView) {
                    BaseGridView g = (BaseGridView) v;
                    int[] o = seen.get(g);
                    if (o == null) {
                        o = new int[]{g.getFocusScrollStrategy(), g.getOverScrollMode()};
                        seen.put(g, o);
                    }
                    boolean touch = root.isInTouchMode();
                    int fs = touch ? BaseGridView.FOCUS_SCROLL_ITEM : o[0];
                    int ov = touch ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : o[1];
                    // sweep runs on every global layout pass, so a value is set only when it
                    // differs.
                    if (g.getFocusScrollStrategy() != fs)
                        g.setFocusScrollStrategy(fs);
                    if (g.getOverScrollMode() != ov)
                        g.setOverScrollMode(ov);
                }
                if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;
                    for (int i = 0; i < vg.getChildCount(); i++)
                        visit(vg.getChildAt(i));
                }
            }
        };
        // Sweeping on every global layout reaches grids and cards that are added to the tree
        // later.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> sweep.run());
        root.getViewTreeObserver().addOnTouchModeChangeListener(t -> {
            lastMode = t ? 1 : 0;
            sweep.run();
        });
        // The first sweep is posted so it runs on the UI thread once root's message queue reaches
        // it, rather than during installTree.
        root.post(sweep);
    }
}
