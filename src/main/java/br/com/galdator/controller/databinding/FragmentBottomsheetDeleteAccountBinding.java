package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout fragment_bottomsheet_delete_account: one field for each view with an id.
 */
public final class FragmentBottomsheetDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final TextInputEditText inputCode;

  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final LinearLayout contentProgress;

  @NonNull
  public final MaterialTextView tvProgressMessage;

  private FragmentBottomsheetDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive, @NonNull TextInputEditText inputCode, @NonNull LinearLayout contentMain, @NonNull LinearLayout contentProgress, @NonNull MaterialTextView tvProgressMessage) {
    this.rootView = rootView;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.inputCode = inputCode;
    this.contentMain = contentMain;
    this.contentProgress = contentProgress;
    this.tvProgressMessage = tvProgressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetDeleteAccountBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottomsheet_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetDeleteAccountBinding bind(@NonNull View rootView) {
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

      id = R.id.inputCode;
      TextInputEditText inputCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.contentMain;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.contentProgress;
      LinearLayout contentProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentProgress == null) {
        break missingId;
      }

      id = R.id.tvProgressMessage;
      MaterialTextView tvProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressMessage == null) {
        break missingId;
      }

      return new FragmentBottomsheetDeleteAccountBinding((LinearLayout) rootView, btnActionNegative, btnActionPositive, inputCode, contentMain, contentProgress, tvProgressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
