package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout sign_up_toolbar: its root and each view with an id. */
public final class SignUpToolbarBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView stepIcon;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView rightText;
  @NonNull
  public final com.google.android.material.button.MaterialButton backButton;

  private SignUpToolbarBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatImageView stepIcon, @NonNull com.google.android.material.textview.MaterialTextView rightText, @NonNull com.google.android.material.button.MaterialButton backButton) {
    this.rootView = rootView;
    this.stepIcon = stepIcon;
    this.rightText = rightText;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpToolbarBinding bind(@NonNull View rootView) {
    View stepIconView = ViewBindings.findChildViewById(rootView, R.id.stepIcon);
    if (stepIconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.stepIcon)));
    }
    androidx.appcompat.widget.AppCompatImageView stepIcon = (androidx.appcompat.widget.AppCompatImageView) stepIconView;
    View rightTextView = ViewBindings.findChildViewById(rootView, R.id.rightText);
    if (rightTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rightText)));
    }
    com.google.android.material.textview.MaterialTextView rightText = (com.google.android.material.textview.MaterialTextView) rightTextView;
    View backButtonView = ViewBindings.findChildViewById(rootView, R.id.backButton);
    if (backButtonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.backButton)));
    }
    com.google.android.material.button.MaterialButton backButton = (com.google.android.material.button.MaterialButton) backButtonView;
    return new SignUpToolbarBinding((android.widget.LinearLayout) rootView, stepIcon, rightText, backButton);
  }
}
