/*
 * A frame layout that handles input before its children do. A first press of a D-pad direction,
 * center or Enter asks the reveal listener whether to show the controls, and if so that press and
 * its matching release are swallowed. Outside TV mode, a touch that lands on the leanback progress
 * bar becomes a scrub, driving the seek listener through started, seekTo and finished. Other
 * touches reach the children after the tapped control is focused, and a tap that stays within
 * touch slop reveals the controls on release when the listener allows it.
 */
package org.daldano.androidtv.ui.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.leanback.R;
import androidx.leanback.widget.SeekBar;

import org.daldano.androidtv.ui.TouchActionFocus;

/**
 * Routes full-screen key and pointer input to playback controls.
 */
public final class PlaybackInputFrameLayout extends FrameLayout {
    public interface ControlsRevealListener {
        boolean canReveal(int keyCode);
        void reveal();
    }

    public interface TouchSeekListener {
        boolean canSeek(); long duration(); void started(); void seekTo(long position); void finished();
    }

    private ControlsRevealListener listener;
    private TouchSeekListener touchSeekListener;
    private boolean touchSeeking;
    private View touchSeekBar;
    private final Rect touchSeekBounds = new Rect();
    /**
     * KEYCODE_UNKNOWN means no release is waiting to be swallowed.
     */
    private int revealedKey = KeyEvent.KEYCODE_UNKNOWN;
    /**
     * True while the current gesture may still become a reveal tap. It is cleared by movement past
     * slop, by cancel, by release and by the start of a scrub.
     */
    private boolean pendingTap;
    private float downX; private float downY;
    public PlaybackInputFrameLayout(Context context) { super(context); }
    public PlaybackInputFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setControlsRevealListener(ControlsRevealListener listener) { this.listener = listener; }
    public void setTouchSeekListener(TouchSeekListener listener) { this.touchSeekListener = listener; }
    private boolean canReveal(int keyCode) { return listener != null && listener.canReveal(keyCode); }

    public static boolean isRevealKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Consume the release of the key whose press revealed the controls.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == revealedKey) {
            revealedKey = KeyEvent.KEYCODE_UNKNOWN;
            return true;
        }
        // Only the first press counts, with a repeat count of zero, so holding a key does not
        // reveal again and repeats pass to the children.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && isRevealKey(keyCode) && canReveal(keyCode)) {
            revealedKey = keyCode;
            listener.reveal();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchTimelineTouch(event)) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Touch reveals ask the listener with KEYCODE_UNKNOWN.
            pendingTap = canReveal(KeyEvent.KEYCODE_UNKNOWN);
            downX = event.getX(); downY = event.getY();
        }
        // Read before the slop check, so the move that cancels a tap is still reported as handled.
        final boolean couldConsume = pendingTap;
        final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
            pendingTap = false;
        }
        TouchActionFocus.prepare(this, event);
        final boolean consumed = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            final boolean reveal = pendingTap && canReveal(KeyEvent.KEYCODE_UNKNOWN);
            pendingTap = false;
            if (reveal) {
                performClick();
                listener.reveal();
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pendingTap = false;
        }
        // While a tap is pending, the event counts as handled even if no child took it, so this
        // layout keeps receiving the gesture through its release.
        return consumed || couldConsume;
    }

    private boolean dispatchTimelineTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Scrubbing needs a listener that can seek, a positive duration and a non-television
            // UI; otherwise the touch falls through to normal handling.
            if (touchSeekListener == null || !touchSeekListener.canSeek() || touchSeekListener.duration() <= 0L
                    || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                    == Configuration.UI_MODE_TYPE_TELEVISION) return false;
            touchSeekBar = findViewById(R.id.playback_progress);
            if (touchSeekBar == null || !touchSeekBar.getGlobalVisibleRect(touchSeekBounds)
                    || !touchSeekBounds.contains((int) event.getRawX(), (int) event.getRawY())) return false;
            touchSeeking = true; pendingTap = false; touchSeekListener.started();
            // Stops ancestors from intercepting the drag until the scrub finishes.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!touchSeeking) return false;
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // The raw x is placed within the bar's global bounds and clamped to 0..1, with the
            // width floored at 1 to avoid dividing by zero. For example, a bar at left 100 with
            // width 800 and a raw x of 500 gives 0.5.
            final float ratio = Math.max(0f, Math.min(1f, (event.getRawX() - touchSeekBounds.left)
                    / (float) Math.max(1, touchSeekBounds.width())));
            final long duration = touchSeekListener.duration();
            // The target is the ratio times the duration, capped one second before the end and
            // never below 0. For a 60,000 ms duration, a ratio of 1 gives 59,000 and a ratio of
            // 0.5 gives 30,000.
            final long position = Math.min(Math.max(0L, duration - 1_000L), Math.round(duration * (double) ratio));
            if (touchSeekBar instanceof SeekBar) {
                final SeekBar bar = (SeekBar) touchSeekBar;
                // During the drag only the bar's drawn progress moves; the listener gets the
                // position once, on release.
                bar.setProgress((int) (ratio * bar.getMax()));
            }
            if (action == MotionEvent.ACTION_UP) {
                touchSeekListener.seekTo(position); finishTimelineTouch();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) finishTimelineTouch();
        return true;
    }

    private void finishTimelineTouch() {
        touchSeeking = false; touchSeekBar = null;
        getParent().requestDisallowInterceptTouchEvent(false); touchSeekListener.finished();
    }

    /**
     * Reports the click as handled whatever the base class returns.
     */
    @Override public boolean performClick() { super.performClick(); return true; }
}
