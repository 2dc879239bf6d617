/*
 * Holds direct references to the views of the account-with-balance list item so callers avoid
 * repeated id lookups. inflate builds the layout and hands it to bind. bind looks up each required
 * child by id in a fixed order and stops at the first missing one with a NullPointerException
 * naming that id's resource name. Every reference is final and set once in the private
 * constructor, so a binding always wraps a complete view tree. getRoot returns the
 * ConstraintLayout the item was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

public final class AccountWithBalanceBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final Barrier barrier6;

  @NonNull
  public final AppCompatImageView btnActionMenu;

  @NonNull
  public final Chip chipIntegration;

  @NonNull
  public final AppCompatImageView ivAccountIcon;

  @NonNull
  public final AppCompatTextView labelAccountBalance;

  @NonNull
  public final AppCompatTextView labelAccountExpectedBalance;

  @NonNull
  public final AppCompatTextView tvAccountBalance;

  @NonNull
  public final AppCompatTextView tvAccountExpectedBalance;

  @NonNull
  public final AppCompatTextView tvAccountName;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private AccountWithBalanceBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier5,
      @NonNull Barrier barrier6, @NonNull AppCompatImageView btnActionMenu,
      @NonNull Chip chipIntegration, @NonNull AppCompatImageView ivAccountIcon,
      @NonNull AppCompatTextView labelAccountBalance,
      @NonNull AppCompatTextView labelAccountExpectedBalance,
      @NonNull AppCompatTextView tvAccountBalance,
      @NonNull AppCompatTextView tvAccountExpectedBalance,
      @NonNull AppCompatTextView tvAccountName) {
    this.rootView = rootView;
    this.barrier5 = barrier5;
    this.barrier6 = barrier6;
    this.btnActionMenu = btnActionMenu;
    this.chipIntegration = chipIntegration;
    this.ivAccountIcon = ivAccountIcon;
    this.labelAccountBalance = labelAccountBalance;
    this.labelAccountExpectedBalance = labelAccountExpectedBalance;
    this.tvAccountBalance = tvAccountBalance;
    this.tvAccountExpectedBalance = tvAccountExpectedBalance;
    this.tvAccountName = tvAccountName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWithBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build the root's layout
    // params from the parent without adding it. The add happens in the next step only when asked,
    // so the view is attached at most once.
    View root = inflater.inflate(R.layout.recycler_item_account_with_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id checks, so a layout edited to drop a required view fails here, at inflation
    // time, instead of later when a field is used.
    return bind(root);
  }

  @NonNull
  public static AccountWithBalanceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup writes its id into id before testing the result. When a break leaves this block,
    // id holds exactly the first view that came back null. The success path returns from inside
    // the block and never reaches the throw.
    missingId: {
      id = R.id.barrier5;
      Barrier barrier5 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.barrier6;
      Barrier barrier6 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.btnActionMenu;
      AppCompatImageView btnActionMenu = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnActionMenu == null) {
        break missingId;
      }

      id = R.id.chipIntegration;
      Chip chipIntegration = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chipIntegration == null) {
        break missingId;
      }

      id = R.id.ivAccountIcon;
      AppCompatImageView ivAccountIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.labelAccountBalance;
      AppCompatTextView labelAccountBalance = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelAccountBalance == null) {
        break missingId;
      }

      id = R.id.labelAccountExpectedBalance;
      AppCompatTextView labelAccountExpectedBalance = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelAccountExpectedBalance == null) {
        break missingId;
      }

      id = R.id.tvAccountBalance;
      AppCompatTextView tvAccountBalance = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      id = R.id.tvAccountExpectedBalance;
      AppCompatTextView tvAccountExpectedBalance = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountExpectedBalance == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      AppCompatTextView tvAccountName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The argument order must match the
      // constructor's parameter order, since several neighbours share a type and a swap would
      // still compile.
      return new AccountWithBalanceBinding((ConstraintLayout) rootView, barrier5, barrier6,
          btnActionMenu, chipIntegration, ivAccountIcon, labelAccountBalance,
          labelAccountExpectedBalance, tvAccountBalance, tvAccountExpectedBalance,
          tvAccountName);
    }
    // Turns the numeric id into a name of the form package:id/tvAccountName so the message says
    // which view is absent. Because of the check order, only the first gap is reported even when
    // several views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
