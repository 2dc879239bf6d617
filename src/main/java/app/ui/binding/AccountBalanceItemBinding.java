/*
 * Wraps the views of the account-with-balance list item layout: inflate creates the layout and
 * hands its root to bind, which looks up six child views by id and keeps them in public final
 * fields next to the root. The lookups run in a fixed order, and the first missing view stops
 * construction with a NullPointerException naming that id. So every instance that is built holds
 * non-null references. Callers read the fields directly, and nothing is cached between instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

/**
 * AccountBalanceItemBinding - ViewBinding para item de lista de contas.
 */
public final class AccountBalanceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonPositive;

  @NonNull
  public final Chip chipIntegration;

  @NonNull
  public final AppCompatImageView accountIcon;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textDescription2;

  @NonNull
  public final AppCompatTextView accountName;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private AccountBalanceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonPositive, @NonNull Chip chipIntegration,
      @NonNull AppCompatImageView accountIcon, @NonNull AppCompatTextView textDescription,
      @NonNull AppCompatTextView textDescription2, @NonNull AppCompatTextView accountName) {
    this.rootView = rootView;
    this.buttonPositive = buttonPositive;
    this.chipIntegration = chipIntegration;
    this.accountIcon = accountIcon;
    this.textDescription = textDescription;
    this.textDescription2 = textDescription2;
    this.accountName = accountName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBalanceItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout parameters. It also
    // returns the inflated view itself rather than the parent, and bind needs that view as its
    // root. Attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.recycler_item_account_with_balance_continue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBalanceItemBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.button_positive;
      MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.chipIntegration;
      Chip chipIntegration = ViewBindings.findChildViewById(rootView, id);
      if (chipIntegration == null) {
        break missingId;
      }

      id = R.id.ivAccountIcon;
      AppCompatImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_description_2;
      AppCompatTextView textDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (textDescription2 == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      AppCompatTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new AccountBalanceItemBinding((ConstraintLayout) rootView, buttonPositive, chipIntegration,
          accountIcon, textDescription, textDescription2, accountName);
    }
    // Reached only through a break. For example, if button_positive is found but chipIntegration
    // is not, id still equals R.id.chipIntegration, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
