/*
 * Binds the recycler_item_account_horizontal_shimmer layout: a card root holding a chip, a
 * ShimmerLayout and six plain views for the icon, two labels, two values and the name. inflate
 * creates the tree and passes its root to bind. bind resolves the eight children in a fixed order
 * and stops at the first absent one. Only the chip and the shimmer layout have specific types; the
 * other children are exposed as plain View, so callers get only generic View operations on them
 * without a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class AccountShimmerItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip integrationChip;

  /**
   * Typed as View rather than an image view, so image methods need a cast by the caller.
   */
  @NonNull
  public final View accountIconView;

  @NonNull
  public final View billExpectedBalanceLabel;

  @NonNull
  public final View currentBalanceLabel;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  /**
   * currentValueView, expectedValueView and accountNameView are also plain Views, not text views,
   * so setting text on them needs a cast.
   */
  @NonNull
  public final View currentValueView;

  @NonNull
  public final View expectedValueView;

  @NonNull
  public final View accountNameView;

  private AccountShimmerItemBinding(@NonNull MaterialCardView rootView,
      @NonNull Chip integrationChip, @NonNull View accountIconView,
      @NonNull View billExpectedBalanceLabel, @NonNull View currentBalanceLabel,
      @NonNull ShimmerLayout shimmerLayout, @NonNull View currentValueView,
      @NonNull View expectedValueView, @NonNull View accountNameView) {
    this.rootView = rootView;
    this.integrationChip = integrationChip;
    this.accountIconView = accountIconView;
    this.billExpectedBalanceLabel = billExpectedBalanceLabel;
    this.currentBalanceLabel = currentBalanceLabel;
    this.shimmerLayout = shimmerLayout;
    this.currentValueView = currentValueView;
    this.expectedValueView = expectedValueView;
    this.accountNameView = accountNameView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountShimmerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding to it happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_item_account_horizontal_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountShimmerItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups run in field order. The first null breaks out with id still set to that view, so the
    // error names only the earliest missing child, not every missing one.
    missingId: {
      id = R.id.chipIntegration;
      Chip integrationChip = ViewBindings.findChildViewById(rootView, id);
      if (integrationChip == null) {
        break missingId;
      }

      id = R.id.ivAccountIcon;
      View accountIconView = ViewBindings.findChildViewById(rootView, id);
      if (accountIconView == null) {
        break missingId;
      }

      id = R.id.labelBillExpectedBalance;
      View billExpectedBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (billExpectedBalanceLabel == null) {
        break missingId;
      }

      id = R.id.labelCurrentBalance;
      View currentBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentBalanceLabel == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      // A view with this id that is not a ShimmerLayout fails with ClassCastException at this
      // assignment, not with the missing-view message below.
      ShimmerLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.tvAccountCurrentValue;
      View currentValueView = ViewBindings.findChildViewById(rootView, id);
      if (currentValueView == null) {
        break missingId;
      }

      id = R.id.tvAccountExpectedValue;
      View expectedValueView = ViewBindings.findChildViewById(rootView, id);
      if (expectedValueView == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      View accountNameView = ViewBindings.findChildViewById(rootView, id);
      if (accountNameView == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after all eight children are found, so a wrongly
      // typed root surfaces only once every id has resolved.
      return new AccountShimmerItemBinding((MaterialCardView) rootView, integrationChip,
          accountIconView, billExpectedBalanceLabel, currentBalanceLabel, shimmerLayout,
          currentValueView, expectedValueView, accountNameView);
    }
    // getResourceName gives the full name of the failing id in the form package:id/entry. For
    // example, if only tvAccountName is absent, the message ends with id/tvAccountName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
