/*
 * Holds two reusable composable lambdas that draw the localized labels of the next-up screen's
 * buttons: one puts the watch-now string inside a progress button row, the other puts the cancel
 * string inside a plain button row. Each lambda is created once in a static field and handed out
 * through a getter on the single INSTANCE, so callers reuse the same lambda objects across
 * recompositions. Both bodies follow the same steps: record source information, run only when the
 * composer says work is needed, wrap the work in trace events while tracing is active, then look
 * up the string resource and draw it with Text.
 */
package org.daldano.androidtv.ui.playback.nextup;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.base.TextKt;

public final class ComposableSingletons$NextUpFragmentKt {
    /**
     * The only instance, since the constructor is private; the getters below are reached through
     * it.
     */
    public static final ComposableSingletons$NextUpFragmentKt INSTANCE = new ComposableSingletons$NextUpFragmentKt();

    // Content of the "watch now" button
    private static Function3<RowScope, Composer, Integer, Unit> watchNowLabel = (Function3) ComposableLambdaKt.composableLambdaInstance(-806773777, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer changed) {
            // Boxed entry point required by Function3; it unboxes the change flags, delegates to
            // the primitive overload and returns Unit as Kotlin callers expect.
            invoke(rowScope, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope rowScope, Composer composer, int changed) {
            Intrinsics.checkNotNullParameter(rowScope, "$this$ProgressButton");
            ComposerKt.sourceInformation(composer, "C230@6839L34,230@6834L40:NextUpFragment.kt#8oaz17");
            // The body runs only when the composer reports that inputs may have changed or that
            // skipping is not allowed; otherwise the else branch skips the whole group and the
            // text drawn earlier stays in place.
            if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-806773777, changed, -1, "org.daldano.androidtv.ui.playback.nextup.ComposableSingletons$NextUpFragmentKt.lambda$-806773777.<anonymous> (NextUpFragment.kt:230)");
                }
                // The label is looked up through the composer each time the body runs, so a
                // changed resource shows up on the next recomposition.
                String label = StringResources_androidKt.stringResource(R.string.watch_now, composer, 0);
                TextKt.Text__4IGK_g(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                composer.skipToGroupEnd();
            }
        }
    });

    // Content of the "cancel" button
    private static Function3<RowScope, Composer, Integer, Unit> cancelLabel = (Function3) ComposableLambdaKt.composableLambdaInstance(989922145, false, new Function3<RowScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(RowScope rowScope, Composer composer, Integer changed) {
            invoke(rowScope, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(RowScope rowScope, Composer composer, int changed) {
            // Same flow as the watch-now label, but the receiver comes from a plain Button row and
            // the string is the cancel label.
            Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
            ComposerKt.sourceInformation(composer, "C210@6329L35,210@6324L41:NextUpFragment.kt#8oaz17");
            if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(989922145, changed, -1, "org.daldano.androidtv.ui.playback.nextup.ComposableSingletons$NextUpFragmentKt.lambda$989922145.<anonymous> (NextUpFragment.kt:210)");
                }
                String label = StringResources_androidKt.stringResource(R.string.btn_cancel, composer, 0);
                TextKt.Text__4IGK_g(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                composer.skipToGroupEnd();
            }
        }
    });

    private ComposableSingletons$NextUpFragmentKt() {
    }

    /**
     * Both getters return the shared lambdas, and this class never reassigns them after static
     * initialization.
     */
    public final Function3<RowScope, Composer, Integer, Unit> getLambda$_806773777$jellyfin_plus_v0_19_10_trvr_19_release() {
        return watchNowLabel;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$989922145$jellyfin_plus_v0_19_10_trvr_19_release() {
        return cancelLabel;
    }
}
