package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout main_info: its root and each view with an id. */
public final class MainInfoBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textName;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textEmail;
  @NonNull
  public final com.google.android.material.button.MaterialButton buttonChangePhoto;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView imageProfile;

  private MainInfoBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.textview.MaterialTextView textName, @NonNull com.google.android.material.textview.MaterialTextView textEmail, @NonNull com.google.android.material.button.MaterialButton buttonChangePhoto, @NonNull androidx.appcompat.widget.AppCompatImageView imageProfile) {
    this.rootView = rootView;
    this.textName = textName;
    this.textEmail = textEmail;
    this.buttonChangePhoto = buttonChangePhoto;
    this.imageProfile = imageProfile;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainInfoBinding bind(@NonNull View rootView) {
    View textNameView = ViewBindings.findChildViewById(rootView, R.id.textName);
    if (textNameView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textName)));
    }
    com.google.android.material.textview.MaterialTextView textName = (com.google.android.material.textview.MaterialTextView) textNameView;
    View textEmailView = ViewBindings.findChildViewById(rootView, R.id.textEmail);
    if (textEmailView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textEmail)));
    }
    com.google.android.material.textview.MaterialTextView textEmail = (com.google.android.material.textview.MaterialTextView) textEmailView;
    View buttonChangePhotoView = ViewBindings.findChildViewById(rootView, R.id.buttonChangePhoto);
    if (buttonChangePhotoView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.buttonChangePhoto)));
    }
    com.google.android.material.button.MaterialButton buttonChangePhoto = (com.google.android.material.button.MaterialButton) buttonChangePhotoView;
    View imageProfileView = ViewBindings.findChildViewById(rootView, R.id.imageProfile);
    if (imageProfileView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.imageProfile)));
    }
    androidx.appcompat.widget.AppCompatImageView imageProfile = (androidx.appcompat.widget.AppCompatImageView) imageProfileView;
    return new MainInfoBinding((android.widget.LinearLayout) rootView, textName, textEmail, buttonChangePhoto, imageProfile);
  }
}
