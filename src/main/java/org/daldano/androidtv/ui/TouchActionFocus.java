/*
 * On a touch press outside television UI mode, this walks the view tree for the deepest visible,
 * enabled view under the raw screen point that is clickable and focusable in touch mode. It
 * focuses that view, so the tapped control already holds focus when the touch itself is delivered.
 */
package org.daldano.androidtv.ui;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class TouchActionFocus {
    private TouchActionFocus() {}

    public static void prepare(View root, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return;
        if ((root.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) return;
        focusAt(root, event.getRawX(), event.getRawY());
    }

    /**
     * Children are tried from last to first, so the topmost overlapping child wins, and a parent
     * takes focus only when none of its descendants did.
     */
    private static boolean focusAt(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || !view.isEnabled()) return false;
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth()
                || y >= location[1] + view.getHeight()) return false;
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int index = group.getChildCount() - 1; index >= 0; index--) {
                if (focusAt(group.getChildAt(index), x, y)) return true;
            }
        }
        if (view.isClickable() && view.isFocusableInTouchMode()) {
            view.requestFocus();
            return true;
        }
        return false;
    }
}
