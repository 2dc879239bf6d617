package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout fragment_bottomsheet_change_expense_installments: one field for each view with an id.
 */
public final class FragmentBottomsheetChangeExpenseInstallmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final OptionChangeThisBinding optionChangeThis;

  @NonNull
  public final OptionChangeNextBinding optionChangeNext;

  @NonNull
  public final OptionChangeAllBinding optionChangeAll;

  private FragmentBottomsheetChangeExpenseInstallmentsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive, @NonNull MaterialTextView subtitleText, @NonNull OptionChangeThisBinding optionChangeThis, @NonNull OptionChangeNextBinding optionChangeNext, @NonNull OptionChangeAllBinding optionChangeAll) {
    this.rootView = rootView;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.subtitleText = subtitleText;
    this.optionChangeThis = optionChangeThis;
    this.optionChangeNext = optionChangeNext;
    this.optionChangeAll = optionChangeAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetChangeExpenseInstallmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetChangeExpenseInstallmentsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottomsheet_change_expense_installments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetChangeExpenseInstallmentsBinding bind(@NonNull View rootView) {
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

      id = R.id.subtitleText;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.optionChangeThis;
      View optionChangeThis = ViewBindings.findChildViewById(rootView, id);
      if (optionChangeThis == null) {
        break missingId;
      }
      OptionChangeThisBinding optionChangeThisBinding = OptionChangeThisBinding.bind(optionChangeThis);

      id = R.id.optionChangeNext;
      View optionChangeNext = ViewBindings.findChildViewById(rootView, id);
      if (optionChangeNext == null) {
        break missingId;
      }
      OptionChangeNextBinding optionChangeNextBinding = OptionChangeNextBinding.bind(optionChangeNext);

      id = R.id.optionChangeAll;
      View optionChangeAll = ViewBindings.findChildViewById(rootView, id);
      if (optionChangeAll == null) {
        break missingId;
      }
      OptionChangeAllBinding optionChangeAllBinding = OptionChangeAllBinding.bind(optionChangeAll);

      return new FragmentBottomsheetChangeExpenseInstallmentsBinding((LinearLayout) rootView, btnActionNegative, btnActionPositive, subtitleText, optionChangeThisBinding, optionChangeNextBinding, optionChangeAllBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
