/*
 * Provides typed references to the views of an options bottom-sheet layout with a NestedScrollView
 * root. bind looks up a positive button, a content ConstraintLayout, an info icon, three labels, a
 * progress view and an options RecyclerView, in that order. Each lookup must succeed before the
 * next runs. On the first failure, the id of the missing view is turned into its resource name and
 * thrown in a NullPointerException. A successful bind hands all eight views and the root to the
 * private constructor, and getRoot returns that root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * OptionsSheetBinding - ViewBinding para bottom sheet de opções.
 */
public final class OptionsSheetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final ConstraintLayout contentMain;

  @NonNull
  public final AppCompatImageView iconInfo;

  @NonNull
  public final MaterialTextView labelSubtitle;

  @NonNull
  public final MaterialTextView labelSubtitle2;

  @NonNull
  public final MaterialTextView labelTitle;

  @NonNull
  public final LanvatoProgressView progressBar;

  @NonNull
  public final RecyclerView rvOptions;

  /**
   * Invoked only by bind; each field is final and assigned once, so a binding always points at the
   * views of one inflated layout.
   */
  private OptionsSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnActionPositive, @NonNull ConstraintLayout contentMain,
      @NonNull AppCompatImageView iconInfo, @NonNull MaterialTextView labelSubtitle,
      @NonNull MaterialTextView labelSubtitle2, @NonNull MaterialTextView labelTitle,
      @NonNull LanvatoProgressView progressBar, @NonNull RecyclerView rvOptions) {
    this.rootView = rootView;
    this.btnActionPositive = btnActionPositive;
    this.contentMain = contentMain;
    this.iconInfo = iconInfo;
    this.labelSubtitle = labelSubtitle;
    this.labelSubtitle2 = labelSubtitle2;
    this.labelTitle = labelTitle;
    this.progressBar = progressBar;
    this.rvOptions = rvOptions;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView that bind received, typed as its concrete class.
    return rootView;
  }

  @NonNull
  public static OptionsSheetBinding bind(@NonNull View rootView) {
    int id;
    // One label for all eight checks keeps a single error path. The order of the checks decides
    // which id is reported when several views are missing: with both labelTitle and rvOptions
    // absent, labelTitle is named.
    missingId: {
      id = R.id.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPositive == null) {
        break missingId;
      }

      id = R.id.contentMain;
      ConstraintLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.iconInfo;
      AppCompatImageView iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.labelSubtitle;
      MaterialTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = R.id.labelSubtitle2;
      MaterialTextView labelSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle2 == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      // progressBar is looked up as the design-system progress view, so a view with this id of
      // another type fails at this assignment.
      id = R.id.progressBar;
      LanvatoProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvOptions;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      // The cast narrows the root to NestedScrollView; a different top-level view type throws
      // ClassCastException here.
      return new OptionsSheetBinding((NestedScrollView) rootView, btnActionPositive, contentMain,
          iconInfo, labelSubtitle, labelSubtitle2, labelTitle, progressBar, rvOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
