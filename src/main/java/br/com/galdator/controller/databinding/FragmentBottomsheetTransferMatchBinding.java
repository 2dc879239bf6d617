package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout fragment_bottomsheet_transfer_match: one field for each view with an id.
 */
public final class FragmentBottomsheetTransferMatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAccount;

  @NonNull
  public final LinearLayout contentLoading;

  @NonNull
  public final LinearLayout contentEmptyState;

  @NonNull
  public final RecyclerView transactionsRecycler;

  @NonNull
  public final MaterialButton btnActionTransactionNotFound;

  @NonNull
  public final LinearLayout contentActions;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  private FragmentBottomsheetTransferMatchBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAccount, @NonNull LinearLayout contentLoading, @NonNull LinearLayout contentEmptyState, @NonNull RecyclerView transactionsRecycler, @NonNull MaterialButton btnActionTransactionNotFound, @NonNull LinearLayout contentActions, @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive) {
    this.rootView = rootView;
    this.chipAccount = chipAccount;
    this.contentLoading = contentLoading;
    this.contentEmptyState = contentEmptyState;
    this.transactionsRecycler = transactionsRecycler;
    this.btnActionTransactionNotFound = btnActionTransactionNotFound;
    this.contentActions = contentActions;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetTransferMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetTransferMatchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottomsheet_transfer_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetTransferMatchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chipAccount;
      Chip chipAccount = ViewBindings.findChildViewById(rootView, id);
      if (chipAccount == null) {
        break missingId;
      }

      id = R.id.contentLoading;
      LinearLayout contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }

      id = R.id.contentEmptyState;
      LinearLayout contentEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (contentEmptyState == null) {
        break missingId;
      }

      id = R.id.transactionsRecycler;
      RecyclerView transactionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecycler == null) {
        break missingId;
      }

      id = R.id.btnActionTransactionNotFound;
      MaterialButton btnActionTransactionNotFound = ViewBindings.findChildViewById(rootView, id);
      if (btnActionTransactionNotFound == null) {
        break missingId;
      }

      id = R.id.contentActions;
      LinearLayout contentActions = ViewBindings.findChildViewById(rootView, id);
      if (contentActions == null) {
        break missingId;
      }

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

      return new FragmentBottomsheetTransferMatchBinding((LinearLayout) rootView, chipAccount, contentLoading, contentEmptyState, transactionsRecycler, btnActionTransactionNotFound, contentActions, btnActionNegative, btnActionPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
