package trvr;

import android.app.NotificationChannel;
import android.media.audiofx.DynamicsProcessing;
import android.view.WindowManager;

import org.daldano.androidtv.ui.ServerButtonView;
import org.daldano.androidtv.ui.TextUnderButton;
import org.daldano.androidtv.ui.card.UserCardView;

/**
 * Each m overload forwards to exactly one constructor or setter from a newer platform level.
 * Callers pick the overload by its argument types.
 */
public final class /* synthetic */ PreviewChannel$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String string, CharSequence charSequence, int n) {
        return new NotificationChannel(string, charSequence, n);
    }

    public static /* synthetic */ DynamicsProcessing.Eq m(boolean bl, boolean bl2, int n) {
        return new DynamicsProcessing.Eq(bl, bl2, n);
    }

    public static /* synthetic */ DynamicsProcessing.Limiter m(boolean bl, boolean bl2, int n, float f, float f2, float f3, float f4, float f5) {
        return new DynamicsProcessing.Limiter(bl, bl2, n, f, f2, f3, f4, f5);
    }

    public static /* synthetic */ DynamicsProcessing m(int n, int n2, DynamicsProcessing.Config config) {
        return new DynamicsProcessing(n, n2, config);
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int n) {
        // Sets the window's preferred display mode, which takes effect when these params are
        // applied to the window.
        layoutParams.preferredDisplayModeId = n;
    }

    public static /* synthetic */ void m(ServerButtonView serverButtonView, boolean bl) {
        // Toggles the platform default focus highlight on this view.
        serverButtonView.setDefaultFocusHighlightEnabled(bl);
    }

    public static /* synthetic */ void m(TextUnderButton textUnderButton, boolean bl) {
        textUnderButton.setDefaultFocusHighlightEnabled(bl);
    }

    public static /* synthetic */ void m(UserCardView userCardView, boolean bl) {
        userCardView.setDefaultFocusHighlightEnabled(bl);
    }

    public static /* synthetic */ void m$1() {
    }
}
