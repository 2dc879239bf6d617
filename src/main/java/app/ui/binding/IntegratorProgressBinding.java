/*
 * Binds the view_integrator_progress layout, exposing a negative button image, a logo, a progress
 * bar and a title text. inflate adds the layout's content directly into parent and then binds
 * parent itself, so the binding's root is the caller's container rather than a newly created view.
 * bind finds the four children by id and throws if any is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import java.util.Objects;

public final class IntegratorProgressBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever container was passed in, and bind applies no cast
   * to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView buttonNegative;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textTitle;

  private IntegratorProgressBinding(@NonNull View rootView,
      @NonNull AppCompatImageView buttonNegative, @NonNull AppCompatImageView imageLogo,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.imageLogo = imageLogo;
    this.progressBar = progressBar;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IntegratorProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a NullPointerException whose message is "parent", before the inflater is
    // reached.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the result to parent, so the new children become
    // descendants of parent and bind(parent) can find them.
    inflater.inflate(R.layout.view_integrator_progress, parent);
    // Binding parent means getRoot returns the caller's container, not a freshly inflated view.
    return bind(parent);
  }

  @NonNull
  public static IntegratorProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_negative;
      AppCompatImageView buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // No cast on the root, so any View type is accepted here.
      return new IntegratorProgressBinding(rootView, buttonNegative, imageLogo, progressBar,
          textTitle);
    }
    // The message names the first id whose lookup returned null, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
