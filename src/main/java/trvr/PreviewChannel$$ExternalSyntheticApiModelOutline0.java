/*
 * Static one-line helpers, each of which constructs or calls one framework API: a
 * NotificationChannel, DynamicsProcessing with its Eq and Limiter stages, a window's preferred
 * display mode id, and the default focus highlight on three view types. None of them checks the
 * SDK level, so each may only be called where its API exists: API 26 for channels and focus
 * highlight, and 28 for DynamicsProcessing.
 */
package trvr;

import android.app.NotificationChannel;
import android.media.audiofx.DynamicsProcessing;
import android.view.WindowManager;

import org.daldano.androidtv.ui.ServerButtonView;
import org.daldano.androidtv.ui.TextUnderButton;
import org.daldano.androidtv.ui.card.UserCardView;

public final class /* synthetic */ PreviewChannel$$ExternalSyntheticApiModelOutline0 {
    /**
     * The m overloads differ only by parameter types, so the argument types at the call site pick
     * the helper.
     */
    public static /* synthetic */ NotificationChannel m(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static /* synthetic */ DynamicsProcessing.Eq m(boolean inUse, boolean enabled, int bandCount) {
        return new DynamicsProcessing.Eq(inUse, enabled, bandCount);
    }

    /**
     * Arguments pass in the constructor's order: the in-use and enabled flags, the link group, the
     * attack and release times, the ratio, the threshold and the post gain.
     */
    public static /* synthetic */ DynamicsProcessing.Limiter m(boolean inUse, boolean enabled, int linkGroup, float attackTime, float releaseTime, float ratio, float threshold, float postGain) {
        return new DynamicsProcessing.Limiter(inUse, enabled, linkGroup, attackTime, releaseTime, ratio, threshold, postGain);
    }

    public static /* synthetic */ DynamicsProcessing m(int priority, int audioSession, DynamicsProcessing.Config config) {
        return new DynamicsProcessing(priority, audioSession, config);
    }

    public static /* synthetic */ void m() {
    }

    /**
     * Only writes the field; the mode takes effect once these params are applied to a window.
     */
    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int modeId) {
        layoutParams.preferredDisplayModeId = modeId;
    }

    public static /* synthetic */ void m(ServerButtonView serverButtonView, boolean enabled) {
        serverButtonView.setDefaultFocusHighlightEnabled(enabled);
    }

    public static /* synthetic */ void m(TextUnderButton textUnderButton, boolean enabled) {
        textUnderButton.setDefaultFocusHighlightEnabled(enabled);
    }

    public static /* synthetic */ void m(UserCardView userCardView, boolean enabled) {
        userCardView.setDefaultFocusHighlightEnabled(enabled);
    }

    public static /* synthetic */ void m$1() {
    }
}
