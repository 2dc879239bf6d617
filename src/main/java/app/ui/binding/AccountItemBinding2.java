/*
 * Wraps an inflated account row layout and exposes its action button, icon and two text views as
 * typed fields. Callers either call inflate, which builds the row from the
 * recycler_item_account_vertical resource and then delegates to bind, or call bind directly on a
 * row view they already hold. bind resolves each child by id in a fixed order. It either returns a
 * fully populated instance or throws, so a constructed binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class AccountItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnAccountAction;

  @NonNull
  public final AppCompatImageView ivAccountIcon;

  @NonNull
  public final AppCompatTextView tvAccountDescription;

  @NonNull
  public final AppCompatTextView tvAccountValue;

  /**
   * Private so every instance comes out of bind, after each view has passed its null check.
   */
  private AccountItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnAccountAction, @NonNull AppCompatImageView ivAccountIcon,
      @NonNull AppCompatTextView tvAccountDescription, @NonNull AppCompatTextView tvAccountValue) {
    this.rootView = rootView;
    this.btnAccountAction = btnAccountAction;
    this.ivAccountIcon = ivAccountIcon;
    this.tvAccountDescription = tvAccountDescription;
    this.tvAccountValue = tvAccountValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // without adding the view. addView below does the attaching only when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_item_account_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemBinding2 bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. If a row lacks ivAccountIcon, the break leaves id as
    // R.id.ivAccountIcon and the exception names that id.
    int id;
    missingId: {
      id = R.id.btnAccountAction;
      AppCompatImageButton btnAccountAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountAction == null) {
        break missingId;
      }

      id = R.id.ivAccountIcon;
      AppCompatImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.tvAccountDescription;
      AppCompatTextView tvAccountDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountDescription == null) {
        break missingId;
      }

      id = R.id.tvAccountValue;
      AppCompatTextView tvAccountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountValue == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other type throws ClassCastException here,
      // after all four children were found.
      return new AccountItemBinding2((ConstraintLayout) rootView, btnAccountAction, ivAccountIcon,
          tvAccountDescription, tvAccountValue);
    }
    // getResourceName gives the package:id/name form, so the message is "Missing required view
    // with ID: " followed by that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
