/*
 * Binds the view_row_details layout to typed fields, so callers can reach its title, genre,
 * summary, info rows, button row and main image without repeated lookups. Both inflate overloads
 * inflate the layout and pass the root to bind, and bind can also be called directly on a root
 * that is already inflated. bind looks up each child by ID under the root. A missing required
 * child stops it with a NullPointerException that names the resource, while the action scroll view
 * and the six guidelines are allowed to be null. The root must be a RelativeLayout, because bind
 * casts it before calling the private constructor, which sets every final field once.
 */
package org.daldano.androidtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.daldano.androidtv.R;
import org.daldano.androidtv.ui.AsyncImageView;
import org.daldano.androidtv.ui.ExpandableTextView;

public final class ViewRowDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the inflated layout has no view with this ID, so callers must check it before use.
   */
  @Nullable
  public final HorizontalScrollView detailActionsScroll;

  @NonNull
  public final LinearLayout fdButtonRow;

  @NonNull
  public final TextView fdGenreRow;

  @NonNull
  public final LinearLayout fdMainInfoRow;

  @NonNull
  public final ExpandableTextView fdSummaryText;

  @NonNull
  public final TextView fdTitle;

  /**
   * This field and the five guideline fields below follow the same rule: bind never checks them,
   * so each can be null.
   */
  @Nullable
  public final Guideline guideLeftEnd;

  @Nullable
  public final Guideline guideMainEnd;

  @Nullable
  public final Guideline guideMainStart;

  @Nullable
  public final Guideline guideRightEnd;

  @Nullable
  public final Guideline guideRightStart;

  @Nullable
  public final Guideline guideTop;

  @NonNull
  public final TextView infoTitle1;

  @NonNull
  public final TextView infoTitle2;

  @NonNull
  public final TextView infoTitle3;

  @NonNull
  public final TextView infoValue1;

  @NonNull
  public final TextView infoValue2;

  @NonNull
  public final TextView infoValue3;

  @NonNull
  public final AsyncImageView mainImage;

  private ViewRowDetailsBinding(@NonNull RelativeLayout rootView,
      @Nullable HorizontalScrollView detailActionsScroll, @NonNull LinearLayout fdButtonRow,
      @NonNull TextView fdGenreRow, @NonNull LinearLayout fdMainInfoRow,
      @NonNull ExpandableTextView fdSummaryText, @NonNull TextView fdTitle,
      @Nullable Guideline guideLeftEnd, @Nullable Guideline guideMainEnd,
      @Nullable Guideline guideMainStart, @Nullable Guideline guideRightEnd,
      @Nullable Guideline guideRightStart, @Nullable Guideline guideTop, @NonNull TextView infoTitle1,
      @NonNull TextView infoTitle2, @NonNull TextView infoTitle3, @NonNull TextView infoValue1,
      @NonNull TextView infoValue2, @NonNull TextView infoValue3,
      @NonNull AsyncImageView mainImage) {
    this.rootView = rootView;
    this.detailActionsScroll = detailActionsScroll;
    this.fdButtonRow = fdButtonRow;
    this.fdGenreRow = fdGenreRow;
    this.fdMainInfoRow = fdMainInfoRow;
    this.fdSummaryText = fdSummaryText;
    this.fdTitle = fdTitle;
    this.guideLeftEnd = guideLeftEnd;
    this.guideMainEnd = guideMainEnd;
    this.guideMainStart = guideMainStart;
    this.guideRightEnd = guideRightEnd;
    this.guideRightStart = guideRightStart;
    this.guideTop = guideTop;
    this.infoTitle1 = infoTitle1;
    this.infoTitle2 = infoTitle2;
    this.infoTitle3 = infoTitle3;
    this.infoValue1 = infoValue1;
    this.infoValue2 = infoValue2;
    this.infoValue3 = infoValue3;
    this.mainImage = mainImage;
  }

  /**
   * Returns the root exactly as bind received it, typed as RelativeLayout rather than plain View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is never attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because attaching here would make the inflater
    // return the parent instead of the layout root; when requested, the root is added to the
    // parent by hand just below.
    View root = inflater.inflate(R.layout.view_row_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowDetailsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after any break it identifies the view that was
    // missing.
    int id;
    // Each failed required lookup breaks out of this labelled block to the throw at its end;
    // getting to the return means all required views exist.
    missingId: {
      // Optional in some layout variants
      HorizontalScrollView detailActionsScroll = ViewBindings.findChildViewById(rootView, R.id.detailActionsScroll);

      // Example: if the layout lacks fdButtonRow, id stays R.id.fdButtonRow, the block exits here,
      // and the exception message ends with that ID's resource name.
      id = R.id.fdButtonRow;
      LinearLayout fdButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (fdButtonRow == null) {
        break missingId;
      }

      id = R.id.fdGenreRow;
      TextView fdGenreRow = ViewBindings.findChildViewById(rootView, id);
      if (fdGenreRow == null) {
        break missingId;
      }

      id = R.id.fdMainInfoRow;
      LinearLayout fdMainInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (fdMainInfoRow == null) {
        break missingId;
      }

      id = R.id.fdSummaryText;
      ExpandableTextView fdSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (fdSummaryText == null) {
        break missingId;
      }

      id = R.id.fdTitle;
      TextView fdTitle = ViewBindings.findChildViewById(rootView, id);
      if (fdTitle == null) {
        break missingId;
      }

      // Guidelines are optional in some layout variants
      Guideline guideLeftEnd = ViewBindings.findChildViewById(rootView, R.id.guide_left_end);

      Guideline guideMainEnd = ViewBindings.findChildViewById(rootView, R.id.guide_main_end);

      Guideline guideMainStart = ViewBindings.findChildViewById(rootView, R.id.guide_main_start);

      Guideline guideRightEnd = ViewBindings.findChildViewById(rootView, R.id.guide_right_end);

      Guideline guideRightStart = ViewBindings.findChildViewById(rootView, R.id.guide_right_start);

      Guideline guideTop = ViewBindings.findChildViewById(rootView, R.id.guide_top);

      // The guideline lookups above neither assign id nor test for null, so a missing guideline
      // leaves its field null instead of aborting the bind.
      id = R.id.infoTitle1;
      TextView infoTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle1 == null) {
        break missingId;
      }

      id = R.id.infoTitle2;
      TextView infoTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle2 == null) {
        break missingId;
      }

      id = R.id.infoTitle3;
      TextView infoTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle3 == null) {
        break missingId;
      }

      id = R.id.infoValue1;
      TextView infoValue1 = ViewBindings.findChildViewById(rootView, id);
      if (infoValue1 == null) {
        break missingId;
      }

      id = R.id.infoValue2;
      TextView infoValue2 = ViewBindings.findChildViewById(rootView, id);
      if (infoValue2 == null) {
        break missingId;
      }

      id = R.id.infoValue3;
      TextView infoValue3 = ViewBindings.findChildViewById(rootView, id);
      if (infoValue3 == null) {
        break missingId;
      }

      id = R.id.mainImage;
      AsyncImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // Runs only once every required child has been found; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ViewRowDetailsBinding((RelativeLayout) rootView, detailActionsScroll, fdButtonRow,
          fdGenreRow, fdMainInfoRow, fdSummaryText, fdTitle, guideLeftEnd, guideMainEnd,
          guideMainStart, guideRightEnd, guideRightStart, guideTop, infoTitle1, infoTitle2,
          infoTitle3, infoValue1, infoValue2, infoValue3, mainImage);
    }
    // Turns the integer ID into its full resource name for the message; getResourceName throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
