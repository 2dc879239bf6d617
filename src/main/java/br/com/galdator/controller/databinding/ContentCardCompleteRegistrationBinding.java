package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout content_card_complete_registration: its root and each view with an id. */
public final class ContentCardCompleteRegistrationBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.github.lzyzsd.circleprogress.ArcProgress progressBar;
  @NonNull
  public final com.google.android.material.button.MaterialButton closeButton;
  @NonNull
  public final com.google.android.material.button.MaterialButton editButton;

  private ContentCardCompleteRegistrationBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.github.lzyzsd.circleprogress.ArcProgress progressBar, @NonNull com.google.android.material.button.MaterialButton closeButton, @NonNull com.google.android.material.button.MaterialButton editButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.closeButton = closeButton;
    this.editButton = editButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCardCompleteRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCardCompleteRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_card_complete_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCardCompleteRegistrationBinding bind(@NonNull View rootView) {
    View progressBarView = ViewBindings.findChildViewById(rootView, R.id.progressBar);
    if (progressBarView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progressBar)));
    }
    com.github.lzyzsd.circleprogress.ArcProgress progressBar = (com.github.lzyzsd.circleprogress.ArcProgress) progressBarView;
    View closeButtonView = ViewBindings.findChildViewById(rootView, R.id.closeButton);
    if (closeButtonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.closeButton)));
    }
    com.google.android.material.button.MaterialButton closeButton = (com.google.android.material.button.MaterialButton) closeButtonView;
    View editButtonView = ViewBindings.findChildViewById(rootView, R.id.editButton);
    if (editButtonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.editButton)));
    }
    com.google.android.material.button.MaterialButton editButton = (com.google.android.material.button.MaterialButton) editButtonView;
    return new ContentCardCompleteRegistrationBinding((android.widget.LinearLayout) rootView, progressBar, closeButton, editButton);
  }
}
