/*
 * Binds an already inflated layout with a CoordinatorLayout root to six typed fields: bind looks
 * up two buttons, an image, two text views and a toolbar by id, then hands them to the private
 * constructor. The first lookup that returns null makes bind throw a NullPointerException naming
 * that id, so every field of a returned instance is non-null.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

@SuppressLint("NonConstantResourceId")
public final class DialogActionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView labelSubtitle;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogActionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView labelSubtitle,
      @NonNull AppCompatTextView labelTitle, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.imageView = imageView;
    this.labelSubtitle = labelSubtitle;
    this.labelTitle = labelTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in alphabetical field order and stop at the first miss; for example, a layout
   * without labelTitle fails after the three buttons and images are found, reporting labelTitle
   * while toolbar is never searched.
   */
  @NonNull
  public static DialogActionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnActionNegative;
      MaterialButton btnActionNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNegative == null) {
        break missingId;
      }

      id = R.id.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPositive == null) {
        break missingId;
      }

      // The resource id is snake_case image_view while the field is imageView.
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.labelSubtitle;
      AppCompatTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens only after all six lookups succeed, so a root of another class throws
      // ClassCastException rather than the missing-view error.
      return new DialogActionBinding((CoordinatorLayout) rootView, btnActionNegative,
          btnActionPositive, imageView, labelSubtitle, labelTitle, toolbar);
    }
    // id still holds the id of the lookup that failed; its package:type/entry name is appended to
    // the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
