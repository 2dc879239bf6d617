/*
 * Wraps an error card whose root is a MaterialCardView and exposes its inner LinearLayout, an
 * image and two text views. bind looks these up in a fixed order under the given root. The first
 * one missing stops the search and is named in a NullPointerException; if all four are present,
 * bind returns a binding over them. There is no inflate method, so callers bind a view they have
 * already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class ErrorCardBinding2 implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout contentCardError;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatTextView tvErrorDescription;

  @NonNull
  public final AppCompatTextView tvErrorMessage;

  private ErrorCardBinding2(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout contentCardError, @NonNull AppCompatImageView ivError,
      @NonNull AppCompatTextView tvErrorDescription, @NonNull AppCompatTextView tvErrorMessage) {
    this.rootView = rootView;
    this.contentCardError = contentCardError;
    this.ivError = ivError;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorCardBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // Lookups stop at the first miss. For example, if both ivError and tvErrorMessage are absent,
    // only ivError is reported.
    missingId: {
      id = R.id.contentCardError;
      LinearLayout contentCardError = ViewBindings.findChildViewById(rootView, id);
      if (contentCardError == null) {
        break missingId;
      }

      id = R.id.ivError;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tvErrorDescription;
      AppCompatTextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDescription == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      AppCompatTextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The root is cast without a check. Binding a view that is not a MaterialCardView fails here
      // with ClassCastException, after all lookups have succeeded.
      return new ErrorCardBinding2((MaterialCardView) rootView, contentCardError, ivError,
          tvErrorDescription, tvErrorMessage);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
