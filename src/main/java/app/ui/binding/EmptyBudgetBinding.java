/*
 * View binding for an empty-state layout with a FrameLayout root, exposing a header view, an
 * image, a title, a subtitle and an add button. bind looks up the five children in a fixed order
 * and builds the binding only if all of them are present. Otherwise it throws a
 * NullPointerException naming the first id that could not be found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class EmptyBudgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnActionEmptyAdd;

  /**
   * Typed as plain View, so bind accepts any view class that carries this id.
   */
  @NonNull
  public final View header;

  @NonNull
  public final AppCompatImageView ivEmptyImage;

  @NonNull
  public final AppCompatTextView tvEmptySubtitle;

  @NonNull
  public final AppCompatTextView tvEmptyTitle;

  private EmptyBudgetBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnActionEmptyAdd, @NonNull View header,
      @NonNull AppCompatImageView ivEmptyImage, @NonNull AppCompatTextView tvEmptySubtitle,
      @NonNull AppCompatTextView tvEmptyTitle) {
    this.rootView = rootView;
    this.btnActionEmptyAdd = btnActionEmptyAdd;
    this.header = header;
    this.ivEmptyImage = ivEmptyImage;
    this.tvEmptySubtitle = tvEmptySubtitle;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBudgetBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved; on a break it identifies the missing view for the error
    // message.
    int id;
    missingId: {
      // The first failed lookup ends the search, so a layout missing both the button and the title
      // reports only the button.
      id = ViewIds.btnActionEmptyAdd;
      MaterialButton btnActionEmptyAdd = ViewBindings.findChildViewById(rootView, ViewIds.btnActionEmptyAdd);
      if (btnActionEmptyAdd == null) {
        break missingId;
      }

      id = ViewIds.header;
      View header = ViewBindings.findChildViewById(rootView, ViewIds.header);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.ivEmptyImage;
      AppCompatImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, ViewIds.ivEmptyImage);
      if (ivEmptyImage == null) {
        break missingId;
      }

      id = ViewIds.tvEmptySubtitle;
      AppCompatTextView tvEmptySubtitle = ViewBindings.findChildViewById(rootView, ViewIds.tvEmptySubtitle);
      if (tvEmptySubtitle == null) {
        break missingId;
      }

      id = ViewIds.tvEmptyTitle;
      AppCompatTextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, ViewIds.tvEmptyTitle);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; the root cast requires the layout root
      // to be a FrameLayout.
      return new EmptyBudgetBinding((FrameLayout) rootView, btnActionEmptyAdd, header, ivEmptyImage,
          tvEmptySubtitle, tvEmptyTitle);
    }
    // Resolves the failed id to its resource name, so the exception text identifies the view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
