/*
 * Binds a LinearLayout row to its check button and title text view. bind looks each child up by id
 * under the given root and returns the binding only when both are found. Otherwise it throws a
 * NullPointerException that names the first missing resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class CheckTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton checkButton;

  @NonNull
  public final MaterialTextView titleText;

  private CheckTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton checkButton, @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id,
    // which the code after the block turns into a resource name.
    missingId: {
      id = R.id.ic_check;
      AppCompatImageButton checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself is cast, so a root that is not a LinearLayout fails with
      // ClassCastException here.
      return new CheckTitleBinding((LinearLayout) rootView, checkButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
