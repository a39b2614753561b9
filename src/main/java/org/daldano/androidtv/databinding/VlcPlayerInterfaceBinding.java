/*
 * Binds the vlc_player_interface layout to typed fields for the playback screen: the player view,
 * subtitle surface, title, subtitle and logo, clock, skip overlay, popup and rows areas, top panel
 * and a fragment container. Both inflate overloads inflate the layout and pass the root to bind,
 * and only bind creates instances. Every child is required: bind looks them up one by one and
 * throws a NullPointerException naming the first one that is missing. The root must be a
 * PlaybackInputFrameLayout, since bind casts it before building the binding.
 */
package org.daldano.androidtv.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.AsyncImageView;
import org.daldano.androidtv.ui.ClockUserView;
import org.daldano.androidtv.ui.playback.PlaybackInputFrameLayout;
import org.daldano.androidtv.ui.playback.overlay.SkipOverlayView;

public final class VlcPlayerInterfaceBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * input-handling type.
   */
  @NonNull
  private final PlaybackInputFrameLayout rootView;

  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final AsyncImageView itemLogo;

  @NonNull
  public final TextView itemSubtitle;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final FragmentContainerView leanbackFragment;

  @NonNull
  public final FrameLayout playerSurfaceFrame;

  @NonNull
  public final FrameLayout popupArea;

  @NonNull
  public final LinearLayout rowsArea;

  @NonNull
  public final SkipOverlayView skipOverlay;

  @NonNull
  public final SurfaceView subtitlesSurface;

  @NonNull
  public final ClockUserView textClock;

  @NonNull
  public final ConstraintLayout topPanel;

  /**
   * Private, so every instance passes through the null checks in bind first.
   */
  private VlcPlayerInterfaceBinding(@NonNull PlaybackInputFrameLayout rootView,
      @NonNull PlayerView exoPlayerView, @NonNull AsyncImageView itemLogo,
      @NonNull TextView itemSubtitle, @NonNull TextView itemTitle,
      @NonNull FragmentContainerView leanbackFragment, @NonNull FrameLayout playerSurfaceFrame,
      @NonNull FrameLayout popupArea, @NonNull LinearLayout rowsArea,
      @NonNull SkipOverlayView skipOverlay, @NonNull SurfaceView subtitlesSurface,
      @NonNull ClockUserView textClock, @NonNull ConstraintLayout topPanel) {
    this.rootView = rootView;
    this.exoPlayerView = exoPlayerView;
    this.itemLogo = itemLogo;
    this.itemSubtitle = itemSubtitle;
    this.itemTitle = itemTitle;
    this.leanbackFragment = leanbackFragment;
    this.playerSurfaceFrame = playerSurfaceFrame;
    this.popupArea = popupArea;
    this.rowsArea = rowsArea;
    this.skipOverlay = skipOverlay;
    this.subtitlesSurface = subtitlesSurface;
    this.textClock = textClock;
    this.topPanel = topPanel;
  }

  /**
   * Returns the PlaybackInputFrameLayout given to bind, so callers need no cast.
   */
  @Override
  @NonNull
  public PlaybackInputFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlcPlayerInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which suits callers that add the root to a
    // window themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlcPlayerInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false on purpose, so the inflater hands back the layout root and not the parent;
    // when attachToParent is true, the root is added manually afterwards.
    View root = inflater.inflate(R.layout.vlc_player_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlcPlayerInterfaceBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the code after the block knows which view was not found.
    int id;
    // Lookups run in a fixed order and the first null breaks out. Example: if popupArea and
    // topPanel are both missing, the break happens at popupArea, and only that name appears in the
    // message.
    missingId: {
      id = R.id.exoPlayerView;
      PlayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.item_logo;
      AsyncImageView itemLogo = ViewBindings.findChildViewById(rootView, id);
      if (itemLogo == null) {
        break missingId;
      }

      id = R.id.item_subtitle;
      TextView itemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.leanback_fragment;
      FragmentContainerView leanbackFragment = ViewBindings.findChildViewById(rootView, id);
      if (leanbackFragment == null) {
        break missingId;
      }

      id = R.id.player_surface_frame;
      FrameLayout playerSurfaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (playerSurfaceFrame == null) {
        break missingId;
      }

      id = R.id.popupArea;
      FrameLayout popupArea = ViewBindings.findChildViewById(rootView, id);
      if (popupArea == null) {
        break missingId;
      }

      id = R.id.rows_area;
      LinearLayout rowsArea = ViewBindings.findChildViewById(rootView, id);
      if (rowsArea == null) {
        break missingId;
      }

      id = R.id.skip_overlay;
      SkipOverlayView skipOverlay = ViewBindings.findChildViewById(rootView, id);
      if (skipOverlay == null) {
        break missingId;
      }

      id = R.id.subtitles_surface;
      SurfaceView subtitlesSurface = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesSurface == null) {
        break missingId;
      }

      id = R.id.textClock;
      ClockUserView textClock = ViewBindings.findChildViewById(rootView, id);
      if (textClock == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only once all twelve children are present; the cast throws ClassCastException if
      // the root has a different type.
      return new VlcPlayerInterfaceBinding((PlaybackInputFrameLayout) rootView, exoPlayerView,
          itemLogo, itemSubtitle, itemTitle, leanbackFragment, playerSurfaceFrame, popupArea,
          rowsArea, skipOverlay, subtitlesSurface, textClock, topPanel);
    }
    // Converts the recorded ID into its resource name for a readable error; an ID unknown to these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
