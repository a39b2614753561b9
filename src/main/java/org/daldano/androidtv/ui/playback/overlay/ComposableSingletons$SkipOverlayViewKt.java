package org.daldano.androidtv.ui.playback.overlay;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.base.IconKt;
import org.daldano.androidtv.ui.base.TextKt;

/**
 * Holds the skip popup body as a single static lambda, built once at class initialization.
 */
public final class ComposableSingletons$SkipOverlayViewKt {
    public static final ComposableSingletons$SkipOverlayViewKt INSTANCE = new ComposableSingletons$SkipOverlayViewKt();

    // Content of the skip segment popup: select icon followed by the skip label
    private static Function3<AnimatedVisibilityScope, Composer, Integer, Unit> skipButton = (Function3) ComposableLambdaKt.composableLambdaInstance(1361225047, false, new Function3<AnimatedVisibilityScope, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(AnimatedVisibilityScope animatedVisibilityScope, Composer composer, Integer changed) {
            invoke(animatedVisibilityScope, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(AnimatedVisibilityScope animatedVisibilityScope, Composer composer, int changed) {
            // Fails fast with NullPointerException if no AnimatedVisibility scope is passed.
            Intrinsics.checkNotNullParameter(animatedVisibilityScope, "$this$AnimatedVisibility");
            ComposerKt.sourceInformation(composer, "C51@1916L44,48@1833L576:SkipOverlayView.kt#78o8v7");
            // This body has no skip branch, so it runs every time it is invoked.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1361225047, changed, -1, "org.daldano.androidtv.ui.playback.overlay.ComposableSingletons$SkipOverlayViewKt.lambda$1361225047.<anonymous> (SkipOverlayView.kt:48)");
            }
            // Order matters here: clip to 6dp rounded corners first so the fill stays inside them,
            // then a background at 0.6 alpha of popup_menu_background, then 10dp padding inside
            // that background.
            Modifier modifier = PaddingKt.padding_3ABfNKs(BackgroundKt.background_bw27NRU$default(ClipKt.clip(Modifier.Companion_2, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(6))), Color.copy_wmQWz5c$default(ColorResources_androidKt.colorResource(R.color.popup_menu_background, composer, 0), 0.6f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null), Dp.constructor_impl(10));
            // Puts an 8dp gap between the icon and the label, with both centred vertically.
            Arrangement.Horizontal horizontalArrangement = Arrangement.INSTANCE.spacedBy_0680j_4(Dp.constructor_impl(8));
            Alignment.Vertical centerVertically = Alignment.Companion_2.getCenterVertically();
            // Five marker starts (Row, Layout, ReusableComposeNode, Row content, popup content)
            // must be matched by the five marker ends below. Adding a start without an end
            // unbalances them.
            ComposerKt.sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo");
            MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontalArrangement, centerVertically, composer, 54);
            ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)P(!1,2)80@3267L27,83@3433L360:Layout.kt#80mrfh");
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier);
            Function0<ComposeUiNode> constructor = ComposeUiNode.Companion_2.getConstructor();
            ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp");
            // Stops early if the composer's applier is not an Applier.
            if (!(composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // A new node is created only while inserting. On recomposition the existing node is
            // reused.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Composer updater = Updater.constructor_impl(composer);
            Updater.set_impl_2(updater, measurePolicy, ComposeUiNode.Companion_2.getSetMeasurePolicy());
            Updater.set_impl_2(updater, currentCompositionLocalMap, ComposeUiNode.Companion_2.getSetResolvedCompositionLocals());
            Function2<ComposeUiNode, Integer, Unit> setCompositeKeyHash = ComposeUiNode.Companion_2.getSetCompositeKeyHash();
            // The composite key hash is pushed to the node only on insert or when it differs from
            // the remembered value, so unchanged recompositions skip that update.
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
                updater.updateRememberedValue(Integer.valueOf(compositeKeyHash));
                updater.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
            }
            Updater.set_impl_2(updater, materializedModifier, ComposeUiNode.Companion_2.getSetModifier());
            ComposerKt.sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo");
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
            ComposerKt.sourceInformationMarkerStart(composer, 1859947726, "C57@2159L44,56@2122L120,62@2266L44,63@2325L49,61@2248L156:SkipOverlayView.kt#78o8v7");
            // The icon has a null content description, so the text label is the only description
            // of the action.
            IconKt.Icon_ww6aTOc(VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_control_select, composer, 6), null, null, 0L, composer, 48, 12);
            // Label drawn at 18sp in button_default_normal_text colour.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.segment_action_skip, composer, 0), null, ColorResources_androidKt.colorResource(R.color.button_default_normal_text, composer, 0), TextUnitKt.getSp(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            // Closes the node opened by startReusableNode before the remaining markers are ended.
            composer.endNode();
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerEnd(composer);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    private ComposableSingletons$SkipOverlayViewKt() {
    }

    public final Function3<AnimatedVisibilityScope, Composer, Integer, Unit> getLambda$1361225047$jellyfin_plus_v0_19_10_trvr_19_release() {
        return skipButton;
    }
}
