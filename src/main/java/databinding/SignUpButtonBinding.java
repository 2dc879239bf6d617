package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout sign_up_button: its root and each view with an id. */
public final class SignUpButtonBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.button.MaterialButton button;
  @NonNull
  public final com.google.android.material.progressindicator.CircularProgressIndicator loadingIndicator;

  private SignUpButtonBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.button.MaterialButton button, @NonNull com.google.android.material.progressindicator.CircularProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.button = button;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpButtonBinding bind(@NonNull View rootView) {
    View buttonView = ViewBindings.findChildViewById(rootView, R.id.button);
    if (buttonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button)));
    }
    com.google.android.material.button.MaterialButton button = (com.google.android.material.button.MaterialButton) buttonView;
    View loadingIndicatorView = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicatorView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.loadingIndicator)));
    }
    com.google.android.material.progressindicator.CircularProgressIndicator loadingIndicator = (com.google.android.material.progressindicator.CircularProgressIndicator) loadingIndicatorView;
    return new SignUpButtonBinding((android.widget.LinearLayout) rootView, button, loadingIndicator);
  }
}
